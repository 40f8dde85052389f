// Stand-in for Slimefun (no registry serves it): the menu of one placed machine, copied from its
// preset.
package me.mrCookieSlime.Slimefun.api.inventory;

import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;

import org.bukkit.inventory.ItemStack;

public class BlockMenu extends ChestMenu {

    public BlockMenu(BlockMenuPreset preset) {
        for (int slot = 0; slot < SIZE; slot++) {
            replaceExistingItem(slot, preset.getItemInSlot(slot));
            addMenuClickHandler(slot, preset.getMenuClickHandler(slot));
        }
    }

    /** Takes the amount from the slot's stack, emptying the slot when nothing is left. */
    public void consumeItem(int slot, int amount) {
        ItemStack item = getItemInSlot(slot);
        if (item != null) {
            item.setAmount(item.getAmount() - amount);
            if (item.getAmount() <= 0) {
                replaceExistingItem(slot, null);
            }
        }
    }

    /** Stacks the item onto similar items of the slots, then into empty ones; returns what did not fit, or null. */
    public ItemStack pushItem(ItemStack item, int... slots) {
        int remaining = item.getAmount();
        for (int slot : slots) {
            ItemStack current = getItemInSlot(slot);
            if (current != null && current.isSimilar(item)) {
                int moved = Math.min(remaining, current.getMaxStackSize() - current.getAmount());
                current.setAmount(current.getAmount() + Math.max(0, moved));
                remaining -= Math.max(0, moved);
            }
        }
        for (int slot : slots) {
            if (remaining > 0 && getItemInSlot(slot) == null) {
                ItemStack put = item.clone();
                put.setAmount(Math.min(remaining, item.getMaxStackSize()));
                replaceExistingItem(slot, put);
                remaining -= put.getAmount();
            }
        }
        if (remaining <= 0) {
            return null;
        }
        ItemStack rest = item.clone();
        rest.setAmount(remaining);
        return rest;
    }
}
