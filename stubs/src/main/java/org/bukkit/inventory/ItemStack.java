// Stand-in for the Bukkit API (no registry serves it): a stack of one material with its meta. The
// meta is handed out and taken back as a copy.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SimpleItemMeta;

public class ItemStack implements Cloneable {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
        this.meta = SimpleItemMeta.forType(type);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        // Always 64 here; Bukkit takes the limit from the material, so a tool gives 1.
        return 64;
    }

    /** True once the meta differs from a fresh one of this material. */
    public boolean hasItemMeta() {
        return !meta.equals(SimpleItemMeta.forType(type));
    }

    public ItemMeta getItemMeta() {
        // For air Bukkit gives null instead.
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? SimpleItemMeta.forType(type) : itemMeta.clone();
        // Always true here; Bukkit returns false for a meta that does not fit the material.
        return true;
    }

    /** Same material and equal meta, whatever the amounts. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && other.meta.equals(meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta.clone();
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && isSimilar(stack) && stack.amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + ", " + meta + '}';
    }
}
