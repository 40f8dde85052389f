// Stand-in for the Bukkit API (no registry serves it): numbered slots of item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {

    InventoryType getType();

    int getSize();

    int getMaxStackSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack item);

    /** The first empty storage slot, or -1 when there is none. */
    int firstEmpty();

    /** Stacks onto similar items first, then fills empty slots; returns what did not fit by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
