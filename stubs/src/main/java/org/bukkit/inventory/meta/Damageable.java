// Stand-in for the Bukkit API (no registry serves it): meta of an item that wears down; dough
// tests for it.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {

    /**
     * Read-only here; Bukkit's Damageable also has hasDamage and setDamage.
     */
    int getDamage();
}
