/*
 * Cancels any block placement whose held item carries the byte 1 under this plugin's crystal key,
 * and tells the placing player why; items without metadata, or with any other marker value, are
 * left to place normally.
 */
package com.renlario.goatindustries;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps dynamic crystals and the Omega Supercrystal, the player heads DynamicCrystalFormer marks
 * with the byte 1 under the "dynamic_crystal" key, from being placed as blocks.
 */
public final class DynamicCrystalPlacementListener implements Listener {
    private final NamespacedKey crystalKey;

    public DynamicCrystalPlacementListener(JavaPlugin plugin) {
        // The key is namespaced by this plugin, so only markers written under this plugin and the
        // same path are seen.
        this.crystalKey = new NamespacedKey(plugin, "dynamic_crystal");
    }

    /**
     * ignoreCancelled skips placements already refused by other listeners.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        if (item == null || !item.hasItemMeta()) {
            return;
        }
        Byte marker = item.getItemMeta().getPersistentDataContainer()
                .get(crystalKey, PersistentDataType.BYTE);
        if (marker == null || marker != (byte) 1) {
            return;
        }

        // Running at HIGHEST priority means lower-priority listeners have already had their say;
        // one red message is sent for each refused placement.
        event.setCancelled(true);
        event.getPlayer().sendMessage(ChatColor.RED + "Dynamic crystals cannot be placed as blocks.");
    }
}
