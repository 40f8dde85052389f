// Stand-in for Slimefun (no registry serves it): an item with its ID, group and recipe,
// registered for an addon.
package io.github.thebusybiscuit.slimefun4.api.items;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.core.SlimefunRegistry;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;

import org.bukkit.inventory.ItemStack;

public class SlimefunItem {

    private final ItemGroup itemGroup;
    private final SlimefunItemStack itemStack;
    private final RecipeType recipeType;
    private final ItemStack[] recipe;

    public SlimefunItem(ItemGroup itemGroup, SlimefunItemStack item, RecipeType recipeType, ItemStack[] recipe) {
        this.itemGroup = itemGroup;
        this.itemStack = item;
        this.recipeType = recipeType;
        this.recipe = recipe;
    }

    /**
     * Adds the item to the registry and its group. A second item with the same ID is refused; an
     * item registered after Slimefun has loaded is logged as a runtime registration.
     */
    public void register(SlimefunAddon addon) {
        SlimefunRegistry registry = Slimefun.getRegistry();
        if (registry.getItem(getId()) != null) {
            throw new IllegalArgumentException("ID \"" + getId() + "\" is already registered");
        }
        registry.add(this);
        itemGroup.add(this);
        postRegister();
        if (registry.isLoaded()) {
            addon.getLogger().info(getId() + ": Item was registered during runtime.");
        }
    }

    /** Runs once the item is registered. */
    protected void postRegister() {
    }

    public static SlimefunItem getById(String id) {
        return Slimefun.getRegistry().getItem(id);
    }

    /** The registered item that the stack is a copy of, or null. */
    public static SlimefunItem getByItem(ItemStack item) {
        String id = SlimefunItemStack.idOf(item);
        return id == null ? null : getById(id);
    }

    public String getId() {
        return itemStack.getItemId();
    }

    public SlimefunItemStack getItem() {
        return itemStack;
    }

    public ItemGroup getItemGroup() {
        return itemGroup;
    }

    public RecipeType getRecipeType() {
        return recipeType;
    }

    public ItemStack[] getRecipe() {
        return recipe.clone();
    }
}
