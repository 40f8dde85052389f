// Stand-in for the Bukkit API (no registry serves it): an entity that shows an item.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Entity {

    public enum ItemDisplayTransform {
        NONE, GROUND, FIXED
    }

    private ItemStack itemStack;
    private ItemDisplayTransform transform = ItemDisplayTransform.NONE;

    public ItemDisplay(Location location) {
        super(location);
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack == null ? null : itemStack.clone();
    }

    public void setItemDisplayTransform(ItemDisplayTransform transform) {
        this.transform = transform;
    }
}
