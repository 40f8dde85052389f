// Stand-in for Slimefun (no registry serves it): the registered items by ID.
package io.github.thebusybiscuit.slimefun4.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

public final class SlimefunRegistry {

    private final Map<String, SlimefunItem> items = new LinkedHashMap<>();
    private boolean loaded;

    public List<SlimefunItem> getEnabledSlimefunItems() {
        return List.copyOf(items.values());
    }

    public SlimefunItem getItem(String id) {
        return items.get(id);
    }

    public void add(SlimefunItem item) {
        items.put(item.getId(), item);
    }

    /** True once Slimefun has finished loading. */
    public boolean isLoaded() {
        return loaded;
    }

    public void markLoaded() {
        loaded = true;
    }
}
