// Stand-in for Slimefun (no registry serves it): a group shown inside a nested group.
package io.github.thebusybiscuit.slimefun4.api.items.groups;

import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class SubItemGroup extends ItemGroup {

    private final NestedItemGroup parent;

    public SubItemGroup(NamespacedKey key, NestedItemGroup parent, ItemStack icon) {
        super(key, icon);
        this.parent = parent;
        parent.addSubGroup(this);
    }

    public NestedItemGroup getParent() {
        return parent;
    }
}
