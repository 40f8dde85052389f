// Stand-in for the Bukkit API (no registry serves it): the kinds of inventory.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER
}
