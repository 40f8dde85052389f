// Stand-in for Slimefun's menu library (no registry serves it): a 54-slot menu with a click
// handler per slot.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SimpleInventory;

public class ChestMenu {

    protected static final int SIZE = 54;

    /** Decides whether a click on a slot may go ahead. */
    public interface MenuClickHandler {
        boolean onClick(Player player, int slot, ItemStack item, ClickAction action);
    }

    /** A click handler that is also told of the event and the item on the cursor. */
    public interface AdvancedMenuClickHandler extends MenuClickHandler {
        boolean onClick(InventoryClickEvent event, Player player, int slot, ItemStack cursor, ClickAction action);
    }

    private final Inventory inventory = new SimpleInventory(InventoryType.CHEST, SIZE);
    private final MenuClickHandler[] handlers = new MenuClickHandler[SIZE];

    public void addItem(int slot, ItemStack item, MenuClickHandler handler) {
        replaceExistingItem(slot, item);
        addMenuClickHandler(slot, handler);
    }

    public void addMenuClickHandler(int slot, MenuClickHandler handler) {
        handlers[slot] = handler;
    }

    public MenuClickHandler getMenuClickHandler(int slot) {
        return handlers[slot];
    }

    public ItemStack getItemInSlot(int slot) {
        return inventory.getItem(slot);
    }

    /** Puts a copy of the item into the slot; null empties it. */
    public void replaceExistingItem(int slot, ItemStack item) {
        inventory.setItem(slot, item == null ? null : item.clone());
    }

    /** The live inventory behind the menu. */
    public Inventory toInventory() {
        return inventory;
    }
}
