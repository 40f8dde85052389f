// Stand-in for Slimefun (no registry serves it): a group of items in the guide, with its icon.
package io.github.thebusybiscuit.slimefun4.api.items;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class ItemGroup {

    private final NamespacedKey key;
    private final ItemStack icon;
    private final List<SlimefunItem> items = new ArrayList<>();

    public ItemGroup(NamespacedKey key, ItemStack icon) {
        this.key = key;
        this.icon = icon.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getIcon() {
        return icon.clone();
    }

    public List<SlimefunItem> getItems() {
        return List.copyOf(items);
    }

    void add(SlimefunItem item) {
        items.add(item);
    }
}
