// Stand-in for Slimefun (no registry serves it): the plugin "Slimefun". It keeps the item
// registry, records the Slimefun blocks that players place and runs the placed machines once a
// Slimefun tick, every 10 server ticks.
package io.github.thebusybiscuit.slimefun4.implementation;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.core.SlimefunRegistry;
import me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems.AContainer;
import me.mrCookieSlime.Slimefun.api.BlockStorage;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

import standin.AddonPlugin;

public final class Slimefun extends AddonPlugin implements Listener {

    private static SlimefunRegistry registry;

    public static SlimefunRegistry getRegistry() {
        return registry;
    }

    /** Starts an empty registry and block storage, then registers Slimefun's own items. */
    @Override
    public void onEnable() {
        registry = new SlimefunRegistry();
        BlockStorage.clear();
        getServer().getPluginManager().registerEvents(this, this);
        // Loading ends on the first tick; items registered later are runtime registrations.
        getServer().getScheduler().runTask(this, registry::markLoaded);
        getServer().getScheduler().runTaskTimer(this, this::tickMachines, 10, 10);
        super.onEnable();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        SlimefunItem item = SlimefunItem.getByItem(event.getItemInHand());
        if (item != null) {
            BlockStorage.store(event.getBlockPlaced().getLocation(), item);
        }
    }

    private void tickMachines() {
        for (Location location : BlockStorage.getLocations()) {
            String id = BlockStorage.getLocationInfo(location).getString("id");
            if (SlimefunItem.getById(id) instanceof AContainer machine) {
                machine.tick(location.getBlock());
            }
        }
    }
}
