// Stand-in for Supreme (no registry serves it): one recipe of a Supreme machine.
package com.github.relativobr.supreme.generic.recipe;

import org.bukkit.inventory.ItemStack;

public class AbstractItemRecipe {

    private final ItemStack[] input;
    private final ItemStack[] output;

    public AbstractItemRecipe(ItemStack[] input, ItemStack[] output) {
        this.input = input;
        this.output = output;
    }

    public ItemStack[] getOutput() {
        return output;
    }
}
