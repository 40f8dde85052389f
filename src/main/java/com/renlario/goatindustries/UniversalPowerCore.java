/*
 * Defines one Slimefun item through reflection on classes from the given Slimefun class loader.
 * register builds an ochre froglight stack with a gold name and gray lore, then resolves nine
 * ingredient ids from several other addons into a recipe array. It wraps the stack and recipe in
 * an UnplaceableBlock crafted in the enhanced crafting table and registers it with the addon. An
 * unregistered ingredient throws IllegalStateException before the block is built, so those addons
 * must register their items first.
 */
package com.renlario.goatindustries;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class UniversalPowerCore {
    public static final String ITEM_ID = "GOAT_UNIVERSAL_POWER_CORE";
    public static final String ITEM_NAME = "Universal Power Core";
    public static final String ITEM_LORE =
            "Infinite power with Infinite storage corrupts Infinitely.";

    /**
     * List.of yields an immutable list, read in order, one id per slot. IE_INFINITY_CAPACITOR sits
     * at the first and last slots, so the recipe needs two of it.
     */
    private static final List<String> RECIPE_IDS = List.of(
            "IE_INFINITY_CAPACITOR",
            "QS_PRO_FADIANJI_FDL",
            "SUPREME_SUPREME_CAPACITOR",
            "SUPREME_SUPREME_GENERATOR",
            "LAMBDA_ELECTRICITY_STORAGE",
            "FN_POWER_XPANSION_POWER_R12",
            "DK2_PACK_9",
            "NTW_QUANTUM_STORAGE_14",
            "IE_INFINITY_CAPACITOR"
    );
    private static final String ITEM_GROUP_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.items.ItemGroup";
    private static final String ITEM_STACK_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack";
    private static final String SLIMEFUN_ITEM_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem";
    private static final String RECIPE_TYPE_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType";
    private static final String UNPLACEABLE_BLOCK_CLASS =
            "io.github.thebusybiscuit.slimefun4.implementation.items.blocks.UnplaceableBlock";
    private static final String ADDON_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.SlimefunAddon";

    private UniversalPowerCore() {
    }

    /**
     * itemGroup and addon must be instances of the Slimefun ItemGroup and SlimefunAddon types from
     * slimefunLoader, since they go straight into newInstance and invoke.
     */
    public static void register(JavaPlugin plugin, ClassLoader slimefunLoader, Object itemGroup,
            Object addon) throws ReflectiveOperationException {
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);
        Class<?> unplaceableBlockClass =
                Class.forName(UNPLACEABLE_BLOCK_CLASS, true, slimefunLoader);

        Constructor<?> stackConstructor = itemStackClass.getConstructor(
                String.class, Material.class, String.class, String[].class);
        ItemStack coreStack = (ItemStack) stackConstructor.newInstance(
                ITEM_ID,
                Material.OCHRE_FROGLIGHT,
                ChatColor.GOLD + ITEM_NAME,
                new String[] { ChatColor.GRAY + ITEM_LORE }
        );

        ItemStack[] recipe = resolveRecipe(slimefunLoader);
        // ENHANCED_CRAFTING_TABLE is a static field, hence the null receiver; the value found
        // there becomes this item's recipe type.
        Object enhancedCraftingTable = recipeTypeClass.getField("ENHANCED_CRAFTING_TABLE")
                .get(null);
        Constructor<?> coreConstructor = unplaceableBlockClass.getConstructor(
                itemGroupClass, itemStackClass, recipeTypeClass, ItemStack[].class);
        Object core = coreConstructor.newInstance(itemGroup, coreStack, enhancedCraftingTable,
                recipe);
        Class<?> addonClass = Class.forName(ADDON_CLASS, true, slimefunLoader);
        // getMethod matches declared parameter types exactly, so register is looked up with the
        // SlimefunAddon interface, not the runtime class of addon.
        Method register = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader)
                .getMethod("register", addonClass);
        register.invoke(core, addon);
    }

    /**
     * Resolves each id to its registered item's stack and clones it. Unlike the Super Supreme Core
     * recipe, each slot keeps the amount of the ingredient's own stack.
     */
    private static ItemStack[] resolveRecipe(ClassLoader slimefunLoader)
            throws ReflectiveOperationException {
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader);
        Method getById = slimefunItemClass.getMethod("getById", String.class);
        Method getItem = slimefunItemClass.getMethod("getItem");

        ItemStack[] ingredients = new ItemStack[RECIPE_IDS.size()];
        for (int slot = 0; slot < RECIPE_IDS.size(); slot++) {
            String id = RECIPE_IDS.get(slot);
            Object item = getById.invoke(null, id);
            if (item == null) {
                throw new IllegalStateException(
                        "Required Universal Power Core ingredient is not registered: " + id);
            }
            // The clone keeps the recipe from holding the ingredient item's own registered stack.
            ingredients[slot] = ((ItemStack) getItem.invoke(item)).clone();
        }
        return ingredients;
    }
}
