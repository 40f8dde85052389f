// Stand-in for the Bukkit API (no registry serves it): the hand an action is made with.
package org.bukkit.inventory;

public enum EquipmentSlot {
    /**
     * Only the two hands here; Bukkit's enum also has the armour slots.
     */
    HAND, OFF_HAND
}
