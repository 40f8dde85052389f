/*
 * Builds one Slimefun item and registers it entirely through reflection, loading Slimefun API
 * classes from the given Slimefun class loader and Supreme addon classes from the Supreme plugin's
 * own loader. register builds the player-head stack and gives it a skin, then checks that Supreme
 * is enabled. It resolves the nine-ingredient recipe and wraps it in an UnplaceableBlock whose
 * recipe type comes from Supreme's multiblock magical fabricator, then registers that block with
 * the addon. Finally it appends the same recipe to each electric magical machine tier's recipe
 * list. Slimefun and Supreme must both be loaded before register is called.
 */
package com.renlario.goatindustries;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class SuperSupremeCore {
    /**
     * Besides serving as the Slimefun item id, this value feeds the head profile UUID in
     * setHeadTexture, so changing it also changes that derived profile id.
     */
    public static final String ITEM_ID = "GOAT_SUPER_SUPREME_CORE";
    public static final String ITEM_NAME = "Super Supreme Core";
    public static final String TEXTURE_URL =
            "https://textures.minecraft.net/texture/"
            + "759a61e113ccbedaec57cb968680cfaca0d987ff2d083f5aef0586a50316b28d";

    /**
     * resolveRecipe reads these ids in array order, one per ingredient slot, so reordering them
     * changes the recipe layout; SUPREME_THORNIUM_ENERGIZED sits at indexes 3 and 5, so the recipe
     * needs it twice.
     */
    private static final String[] RECIPE_IDS = {
            "SUPREME_CORE_OF_BLOCK",
            "SUPREME_CORE_OF_DEATH",
            "SUPREME_CORE_OF_LIFE",
            "SUPREME_THORNIUM_ENERGIZED",
            "SUPREME_SUPREME",
            "SUPREME_THORNIUM_ENERGIZED",
            "SUPREME_CORE_OF_COLOR",
            "SUPREME_CORE_OF_NATURE",
            "SUPREME_CORE_OF_ALLOY"
    };

    /**
     * These names are resolved at run time with Class.forName: the first six against the Slimefun
     * loader, the two com.github.relativobr names against the Supreme plugin's loader.
     */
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
    private static final String MULTIBLOCK_MAGICAL_FABRICATOR_CLASS =
            "com.github.relativobr.supreme.machine.multiblock.MultiBlockMagicalFabricator";
    private static final String ABSTRACT_ITEM_RECIPE_CLASS =
            "com.github.relativobr.supreme.generic.recipe.AbstractItemRecipe";
    /**
     * registerElectricMagicalRecipes looks up each tier id, and every one must be registered or it
     * throws.
     */
    private static final String[] ELECTRIC_MAGICAL_MACHINE_IDS = {
            "SUPREME_ELECTRIC_MAGICAL_I",
            "SUPREME_ELECTRIC_MAGICAL_II",
            "SUPREME_ELECTRIC_MAGICAL_III"
    };

    private SuperSupremeCore() {
    }

    /**
     * itemGroup and addon go straight into reflective calls, so they must be instances of the
     * Slimefun ItemGroup and SlimefunAddon types from slimefunLoader; a mismatch surfaces as
     * IllegalArgumentException from newInstance or invoke.
     */
    public static void register(JavaPlugin plugin, ClassLoader slimefunLoader, Object itemGroup,
            Object addon) throws ReflectiveOperationException {
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader);
        Class<?> unplaceableBlockClass =
                Class.forName(UNPLACEABLE_BLOCK_CLASS, true, slimefunLoader);
        Class<?> addonClass = Class.forName(ADDON_CLASS, true, slimefunLoader);

        // The trailing String[] parameter is how a varargs lore parameter appears to reflection.
        Constructor<?> stackConstructor = itemStackClass.getConstructor(
                String.class, Material.class, String.class, String[].class);
        ItemStack outputStack = (ItemStack) stackConstructor.newInstance(
                ITEM_ID,
                Material.PLAYER_HEAD,
                ChatColor.GOLD + ITEM_NAME,
                new String[] {
                        "How is it possible to put so much in so small a space?"
                }
        );
        // The skin goes on the stack before the stack is handed to the UnplaceableBlock, so the
        // registered item carries it.
        setHeadTexture(outputStack, slimefunLoader);

        // This check runs before anything is registered, so a missing or disabled Supreme leaves
        // no partial registration.
        Plugin supreme = plugin.getServer().getPluginManager().getPlugin("Supreme");
        if (supreme == null || !supreme.isEnabled()) {
            throw new IllegalStateException("The Supreme addon is not enabled.");
        }
        ClassLoader supremeLoader = supreme.getClass().getClassLoader();
        ItemStack[] recipe = resolveRecipe(slimefunLoader);
        Object multiblockRecipeType = getMultiblockMagicalRecipeType(supremeLoader);

        Constructor<?> outputConstructor = unplaceableBlockClass.getConstructor(
                itemGroupClass, itemStackClass, recipeTypeClass, ItemStack[].class);
        Object outputItem = outputConstructor.newInstance(
                itemGroup, outputStack, multiblockRecipeType, recipe);

        // getMethod matches declared parameter types exactly, so register is looked up with the
        // SlimefunAddon interface rather than the runtime class of addon.
        Method registerItem = slimefunItemClass.getMethod("register", addonClass);
        registerItem.invoke(outputItem, addon);

        // This runs after the core item is registered, so a missing machine tier throws with the
        // item already in place.
        registerElectricMagicalRecipes(
                slimefunLoader,
                supremeLoader,
                slimefunItemClass,
                outputStack,
                recipe
        );
    }

    /**
     * getMachine is a static no-argument method, hence the null receiver; whatever it returns is
     * used as the item's recipe type.
     */
    private static Object getMultiblockMagicalRecipeType(ClassLoader supremeLoader)
            throws ReflectiveOperationException {
        Class<?> machineClass =
                Class.forName(MULTIBLOCK_MAGICAL_FABRICATOR_CLASS, true, supremeLoader);
        return machineClass.getMethod("getMachine").invoke(null);
    }

    /**
     * The recipe list is checked only as a List before the cast to List<Object>, hence the
     * unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private static void registerElectricMagicalRecipes(ClassLoader slimefunLoader,
            ClassLoader supremeLoader, Class<?> slimefunItemClass, ItemStack outputStack,
            ItemStack[] recipe) throws ReflectiveOperationException {
        Method getById = slimefunItemClass.getMethod("getById", String.class);
        Class<?> abstractRecipeClass =
                Class.forName(ABSTRACT_ITEM_RECIPE_CLASS, true, supremeLoader);
        Constructor<?> recipeConstructor =
                abstractRecipeClass.getConstructor(ItemStack[].class, ItemStack[].class);
        // Cloning gives the machine recipes their own output stack instead of the instance handed
        // to the registered item.
        ItemStack[] output = new ItemStack[] { outputStack.clone() };

        // Append the same recipe to every tier of the electric magical machine
        for (String machineId : ELECTRIC_MAGICAL_MACHINE_IDS) {
            Object machine = getById.invoke(null, machineId);
            if (machine == null) {
                throw new IllegalStateException(
                        "Required Supreme Electric Magical Machine is not registered: "
                                + machineId);
            }
            // getField finds only public fields, including inherited ones, so machineRecipes must
            // be public on the machine's class or a superclass, or NoSuchFieldException is thrown.
            Field recipesField = machine.getClass().getField("machineRecipes");
            Object recipesObject = recipesField.get(machine);
            if (!(recipesObject instanceof List<?>)) {
                throw new IllegalStateException(
                        "Supreme Electric Magical Machine has no accessible recipe list: "
                                + machineId);
            }
            List<Object> machineRecipes = (List<Object>) recipesObject;
            // clone copies the arrays but not the ItemStacks in them, so every tier and the
            // registered item share the same ingredient stacks.
            Object newRecipe = recipeConstructor.newInstance(recipe.clone(), output.clone());
            machineRecipes.add(newRecipe);
        }
    }

    /**
     * Example: slot 4 resolves SUPREME_SUPREME, clones that item's stack and sets its amount to
     * 64. An unregistered id throws IllegalStateException.
     */
    private static ItemStack[] resolveRecipe(ClassLoader slimefunLoader)
            throws ReflectiveOperationException {
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader);
        Method getById = slimefunItemClass.getMethod("getById", String.class);
        Method getItem = slimefunItemClass.getMethod("getItem");

        ItemStack[] ingredients = new ItemStack[RECIPE_IDS.length];
        for (int slot = 0; slot < RECIPE_IDS.length; slot++) {
            String id = RECIPE_IDS[slot];
            Object item = getById.invoke(null, id);
            if (item == null) {
                throw new IllegalStateException(
                        "Required Super Supreme Core ingredient is not registered: " + id);
            }
            // Each slot requires a full stack of the ingredient
            ingredients[slot] = ((ItemStack) getItem.invoke(item)).clone();
            // The amount is set on the clone, so each ingredient item's registered stack keeps its
            // own amount.
            ingredients[slot].setAmount(64);
        }
        return ingredients;
    }

    /**
     * Requires the stack's meta to be SkullMeta. It builds a player profile, sets its skin URL,
     * applies the profile to the meta and writes the meta back.
     */
    private static void setHeadTexture(ItemStack stack, ClassLoader slimefunLoader)
            throws ReflectiveOperationException {
        ItemMeta meta = stack.getItemMeta();
        Class<?> skullMetaClass = Class.forName("org.bukkit.inventory.meta.SkullMeta", true,
                slimefunLoader);
        if (!skullMetaClass.isInstance(meta)) {
            throw new IllegalStateException("The Super Supreme Core item is not a player head.");
        }

        Class<?> profileClass = Class.forName("org.bukkit.profile.PlayerProfile", true,
                slimefunLoader);
        Class<?> texturesClass = Class.forName("org.bukkit.profile.PlayerTextures", true,
                slimefunLoader);

        // Stable profile id derived from the item id and name
        UUID profileId = UUID.nameUUIDFromBytes(
                (ITEM_ID + ":" + ITEM_NAME).getBytes(StandardCharsets.UTF_8));
        Object profile;
        // Tries the two-argument createPlayerProfile with a fixed name first, and falls back to
        // the UUID-only overload when the server API lacks it.
        try {
            profile = Bukkit.class.getMethod("createPlayerProfile", UUID.class, String.class)
                    .invoke(null, profileId, "GoatSuperCore");
        } catch (NoSuchMethodException exception) {
            profile = Bukkit.class.getMethod("createPlayerProfile", UUID.class)
                    .invoke(null, profileId);
        }

        Object textures = profileClass.getMethod("getTextures").invoke(profile);
        URL skinUrl;
        // MalformedURLException is checked, so it is rethrown wrapped in an unchecked
        // IllegalStateException.
        try {
            skinUrl = new URL(TEXTURE_URL);
        } catch (MalformedURLException exception) {
            throw new IllegalStateException("The Super Supreme Core texture URL is invalid.",
                    exception);
        }
        texturesClass.getMethod("setSkin", URL.class).invoke(textures, skinUrl);
        // The edited textures object is written back into the profile before the profile is
        // applied.
        profileClass.getMethod("setTextures", texturesClass).invoke(profile, textures);

        Method applyProfile;
        // Tries setOwnerProfile first and falls back to setPlayerProfile when the SkullMeta API
        // lacks it.
        try {
            applyProfile = skullMetaClass.getMethod("setOwnerProfile", profileClass);
        } catch (NoSuchMethodException exception) {
            applyProfile = skullMetaClass.getMethod("setPlayerProfile", profileClass);
        }
        applyProfile.invoke(meta, profile);
        // getItemMeta returns a copy, so the profile only reaches the stack through this
        // setItemMeta call.
        stack.setItemMeta(meta);
    }
}
