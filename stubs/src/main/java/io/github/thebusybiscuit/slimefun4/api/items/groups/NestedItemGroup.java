// Stand-in for Slimefun (no registry serves it): a group that holds sub groups.
package io.github.thebusybiscuit.slimefun4.api.items.groups;

import java.util.ArrayList;
import java.util.List;

import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class NestedItemGroup extends ItemGroup {

    private final List<SubItemGroup> subGroups = new ArrayList<>();

    public NestedItemGroup(NamespacedKey key, ItemStack icon) {
        super(key, icon);
    }

    public List<SubItemGroup> getSubGroups() {
        return List.copyOf(subGroups);
    }

    void addSubGroup(SubItemGroup group) {
        subGroups.add(group);
    }
}
