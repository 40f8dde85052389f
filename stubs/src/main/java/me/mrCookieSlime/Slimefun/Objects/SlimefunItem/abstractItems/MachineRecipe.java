// Stand-in for Slimefun (no registry serves it): a machine's inputs, outputs and processing time
// in Slimefun ticks.
package me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems;

import org.bukkit.inventory.ItemStack;

public class MachineRecipe {

    private final int ticks;
    private final ItemStack[] input;
    private final ItemStack[] output;

    public MachineRecipe(int ticks, ItemStack[] input, ItemStack[] output) {
        // The tick count is stored as given; Slimefun's own constructor takes seconds and doubles
        // them into ticks.
        this.ticks = ticks;
        this.input = input;
        this.output = output;
    }

    public int getTicks() {
        return ticks;
    }

    public ItemStack[] getInput() {
        return input;
    }

    public ItemStack[] getOutput() {
        return output;
    }
}
