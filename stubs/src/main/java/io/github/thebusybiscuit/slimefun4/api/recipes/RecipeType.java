// Stand-in for Slimefun (no registry serves it): the way an item is made, known by its key.
package io.github.thebusybiscuit.slimefun4.api.recipes;

import java.util.function.BiConsumer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class RecipeType {

    public static final RecipeType NULL = new RecipeType(new NamespacedKey("slimefun", "null"), null);
    public static final RecipeType ENHANCED_CRAFTING_TABLE = new RecipeType(
            new NamespacedKey("slimefun", "enhanced_crafting_table"), new ItemStack(Material.CRAFTING_TABLE));

    private final NamespacedKey key;

    /** The machine item is what the guide would show; the stand-in has no guide. */
    public RecipeType(NamespacedKey key, ItemStack machine) {
        this.key = key;
    }

    /** The stand-in shows no guide and runs no callback, so only the key is kept. */
    public RecipeType(NamespacedKey key, ItemStack machine, BiConsumer<ItemStack[], ItemStack> callback,
            String... lore) {
        this(key, machine);
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
