// Stand-in for Slimefun (no registry serves it): the layout a machine's menus start from.
package me.mrCookieSlime.Slimefun.api.inventory;

import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu;

public class BlockMenuPreset extends ChestMenu {
}
