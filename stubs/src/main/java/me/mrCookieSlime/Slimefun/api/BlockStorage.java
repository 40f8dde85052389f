// Stand-in for Slimefun (no registry serves it): what is known of each placed Slimefun block, as
// text under keys, and the menus of placed machines.
package me.mrCookieSlime.Slimefun.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems.AContainer;
import me.mrCookieSlime.Slimefun.api.inventory.BlockMenu;

import org.bukkit.Location;
import org.bukkit.block.Block;

public final class BlockStorage {

    /** The values kept for one block. */
    public static final class BlockInfo extends HashMap<String, String> {
        public String getString(String key) {
            return get(key);
        }
    }

    private static final Map<Location, BlockInfo> INFO = new LinkedHashMap<>();
    private static final Map<Location, BlockMenu> MENUS = new HashMap<>();

    private BlockStorage() {
    }

    public static void clear() {
        INFO.clear();
        MENUS.clear();
    }

    /** Records the item placed at the location under "id"; a machine gets its menu from its preset. */
    public static void store(Location location, SlimefunItem item) {
        addBlockInfo(location, "id", item.getId());
        if (item instanceof AContainer machine) {
            MENUS.put(location, new BlockMenu(machine.getPreset()));
        }
    }

    public static List<Location> getLocations() {
        return List.copyOf(INFO.keySet());
    }

    public static BlockMenu getInventory(Block block) {
        return MENUS.get(block.getLocation());
    }

    public static BlockInfo getLocationInfo(Location location) {
        return INFO.getOrDefault(location, new BlockInfo());
    }

    public static void addBlockInfo(Location location, String key, String value) {
        INFO.computeIfAbsent(location, ignored -> new BlockInfo()).put(key, value);
    }
}
