// Stand-in for the Bukkit API (no registry serves it): the item meta implementation, compared by
// value.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class SimpleItemMeta implements ItemMeta, Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer persistentData = new PersistentDataContainer();

    /** A fresh meta: a skull meta for player heads, a plain one for the rest. */
    public static ItemMeta forType(Material type) {
        return type == Material.PLAYER_HEAD ? new SimpleSkullMeta() : new SimpleItemMeta();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        // Always false here, since this stub keeps no custom model data.
        return false;
    }

    @Override
    public int getCustomModelData() {
        return 0;
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return Map.copyOf(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Stores any level and ignores the flag, while Bukkit refuses a level outside the
        // enchantment's range unless the flag is true.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    @Override
    public SimpleItemMeta clone() {
        try {
            SimpleItemMeta copy = (SimpleItemMeta) super.clone();
            copy.lore = getLore();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.persistentData = persistentData.copy();
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && Objects.equals(((SimpleItemMeta) other).displayName, displayName)
                && Objects.equals(((SimpleItemMeta) other).lore, lore)
                && ((SimpleItemMeta) other).enchants.equals(enchants)
                && ((SimpleItemMeta) other).flags.equals(flags)
                && ((SimpleItemMeta) other).persistentData.equals(persistentData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags, persistentData);
    }

    @Override
    public String toString() {
        return "ItemMeta{name=" + displayName + ", lore=" + lore + ", data=" + persistentData + '}';
    }
}
