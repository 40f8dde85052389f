// Stand-in for Supreme (no registry serves it): the magical fabricator multiblock, known by its
// recipe type.
package com.github.relativobr.supreme.machine.multiblock;

import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public final class MultiBlockMagicalFabricator {

    private static final RecipeType MACHINE = new RecipeType(
            new NamespacedKey("supreme", "multiblock_magical_fabricator"), new ItemStack(Material.CRAFTING_TABLE));

    private MultiBlockMagicalFabricator() {
    }

    public static RecipeType getMachine() {
        return MACHINE;
    }
}
