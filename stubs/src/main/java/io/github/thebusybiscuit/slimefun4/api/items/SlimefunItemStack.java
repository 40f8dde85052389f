// Stand-in for Slimefun (no registry serves it): an item stack that carries its Slimefun ID in its
// persistent data, so every copy of it is known.
package io.github.thebusybiscuit.slimefun4.api.items;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class SlimefunItemStack extends ItemStack {

    private static final NamespacedKey ID_KEY = new NamespacedKey("slimefun", "slimefun_item");

    private final String id;

    public SlimefunItemStack(String id, Material type, String name, String... lore) {
        super(type);
        this.id = id;
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(List.of(lore));
        meta.getPersistentDataContainer().set(ID_KEY, PersistentDataType.STRING, id);
        setItemMeta(meta);
    }

    public String getItemId() {
        return id;
    }

    /** The Slimefun ID the stack carries, or null. */
    static String idOf(ItemStack item) {
        return item == null ? null : item.getItemMeta().getPersistentDataContainer().get(ID_KEY, PersistentDataType.STRING);
    }
}
