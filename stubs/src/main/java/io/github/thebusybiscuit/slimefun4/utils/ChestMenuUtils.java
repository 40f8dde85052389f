// Stand-in for Slimefun (no registry serves it): the standard menu items and the click handler
// that refuses every click.
package io.github.thebusybiscuit.slimefun4.utils;

import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu.MenuClickHandler;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ChestMenuUtils {

    private static final MenuClickHandler EMPTY_CLICK_HANDLER = (player, slot, item, action) -> false;

    private ChestMenuUtils() {
    }

    /**
     * Builds a new plain stack on each call, unlike Slimefun, which returns one shared Slimefun
     * item stack.
     */
    public static ItemStack getBackground() {
        return named(Material.GRAY_STAINED_GLASS_PANE, " ");
    }

    public static ItemStack getOutputSlotTexture() {
        return named(Material.ORANGE_STAINED_GLASS_PANE, ChatColor.GOLD + "Output Slot");
    }

    public static MenuClickHandler getEmptyClickHandler() {
        return EMPTY_CLICK_HANDLER;
    }

    private static ItemStack named(Material type, String name) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
