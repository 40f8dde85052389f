// Stand-in for Slimefun (no registry serves it): the way an item is made, shown by a machine's
// item in the guide.
package io.github.thebusybiscuit.slimefun4.api.recipes;

import java.util.function.BiConsumer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class RecipeType {

    public static final RecipeType NULL = new RecipeType(new NamespacedKey("slimefun", "null"), null);
    public static final RecipeType ENHANCED_CRAFTING_TABLE = new RecipeType(
            new NamespacedKey("slimefun", "enhanced_crafting_table"), new ItemStack(Material.CRAFTING_TABLE));

    private final NamespacedKey key;
    private final ItemStack machine;
    private final BiConsumer<ItemStack[], ItemStack> callback;

    public RecipeType(NamespacedKey key, ItemStack machine) {
        this(key, machine, null);
    }

    /** The callback, when given, receives the recipe and output of each item registered with this type. */
    public RecipeType(NamespacedKey key, ItemStack machine, BiConsumer<ItemStack[], ItemStack> callback,
            String... lore) {
        this.key = key;
        this.machine = machine;
        this.callback = callback;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getMachine() {
        return machine;
    }

    public void register(ItemStack[] recipe, ItemStack output) {
        if (callback != null) {
            callback.accept(recipe, output);
        }
    }
}
