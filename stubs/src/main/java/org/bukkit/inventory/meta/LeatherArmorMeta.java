// Stand-in for the Bukkit API (no registry serves it): meta of dyed leather armour; dough tests
// for it.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {

    /**
     * No setColor here, unlike Bukkit's LeatherArmorMeta.
     */
    Color getColor();
}
