// Stand-in for the Bukkit API (no registry serves it): the one inventory implementation. A player
// inventory has 36 storage slots, slot 0 as the main hand and slot 40 as the off hand.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public final class SimpleInventory implements PlayerInventory {

    private static final int OFF_HAND_SLOT = 40;

    private final InventoryType type;
    private final ItemStack[] items;

    public SimpleInventory(InventoryType type, int size) {
        this.type = type;
        this.items = new ItemStack[size];
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public int getMaxStackSize() {
        return 64;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        // Keeps the caller's stack itself, so later changes to it show in the slot; Bukkit stores
        // a copy.
        items[slot] = item == null || item.getType().isAir() ? null : item;
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < storageSize(); slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < stacks.length; index++) {
            ItemStack stack = stacks[index];
            int remaining = stack.getAmount();
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(stack)) {
                    int moved = Math.min(remaining, stack.getMaxStackSize() - items[slot].getAmount());
                    if (moved > 0) {
                        items[slot].setAmount(items[slot].getAmount() + moved);
                        remaining -= moved;
                    }
                }
            }
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                if (items[slot] == null) {
                    items[slot] = stack.clone();
                    items[slot].setAmount(Math.min(remaining, stack.getMaxStackSize()));
                    remaining -= items[slot].getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(remaining);
                leftover.put(index, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack getItemInMainHand() {
        // The main hand is always slot 0 here; Bukkit uses the selected hotbar slot, any of 0 to
        // 8.
        return orAir(items[0]);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        return orAir(items[OFF_HAND_SLOT]);
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND_SLOT, item);
    }

    private int storageSize() {
        return type == InventoryType.PLAYER ? 36 : items.length;
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
