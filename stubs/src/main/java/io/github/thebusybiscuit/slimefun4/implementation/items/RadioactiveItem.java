// Stand-in for Slimefun (no registry serves it): an item with a level of radioactivity.
package io.github.thebusybiscuit.slimefun4.implementation.items;

import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.core.attributes.Radioactivity;

import org.bukkit.inventory.ItemStack;

public class RadioactiveItem extends SlimefunItem {

    private final Radioactivity radioactivity;

    public RadioactiveItem(ItemGroup itemGroup, Radioactivity radioactivity, SlimefunItemStack item,
            RecipeType recipeType, ItemStack[] recipe) {
        super(itemGroup, item, recipeType, recipe);
        this.radioactivity = radioactivity;
    }

    public Radioactivity getRadioactivity() {
        return radioactivity;
    }
}
