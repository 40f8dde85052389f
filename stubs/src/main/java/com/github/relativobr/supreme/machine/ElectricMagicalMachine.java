// Stand-in for Supreme (no registry serves it): an electric magical machine with its public list
// of recipes.
package com.github.relativobr.supreme.machine;

import java.util.ArrayList;
import java.util.List;

import com.github.relativobr.supreme.generic.recipe.AbstractItemRecipe;
import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;

import org.bukkit.inventory.ItemStack;

public class ElectricMagicalMachine extends SlimefunItem {

    public final List<AbstractItemRecipe> machineRecipes = new ArrayList<>();

    public ElectricMagicalMachine(ItemGroup group, SlimefunItemStack item) {
        super(group, item, RecipeType.NULL, new ItemStack[0]);
    }
}
