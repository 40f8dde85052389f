/*
 * Builds and registers one Slimefun item, a textured player head that cannot be placed, entirely
 * through reflection against classes loaded from Slimefun's class loader. register creates the
 * item stack, gives it a head texture through a player profile, assembles its crafting recipe from
 * other registered Slimefun items, wraps it as an unplaceable block made in the enhanced crafting
 * table, and registers it under the supplied addon. Every ingredient must already be registered
 * when register runs, or an IllegalStateException stops registration.
 */
package com.renlario.goatindustries;

import java.lang.reflect.Constructor;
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
import org.bukkit.plugin.java.JavaPlugin;

/** Registers the Galactic Spaceball unplaceable player head through Slimefun's public item API. */
public final class GalacticSpaceball {
    public static final String ITEM_ID = "GOAT_GALACTIC_SPACEBALL";
    public static final String ITEM_NAME = "Galactic Spaceball";
    public static final String ITEM_LORE = "Only Nixon could go to China, I made you go everywhere.";
    public static final String TEXTURE_URL =
            "https://textures.minecraft.net/texture/18aab83212ce019dd5377d9caf24da3a059c821b3fb6e8533659751f6d0f79a3";

    /**
     * Ingredient IDs in grid order, with index 0 the top-left cell of the 3x3 recipe and index 8
     * the bottom-right.
     */
    private static final List<String> RECIPE_IDS = List.of(
            "LASERITE_ORE", "MOON_ROCK", "MARS_ROCK",
            "DRY_ICE", "STARGATE_CONTROLLER", "METHANE_ICE",
            "SULFUR_BLOCK", "VENTSTONE", "DIAMOND_ANVIL_CELL"
    );
    /**
     * Parallel to RECIPE_IDS and must keep the same length; slot 4, the centre
     * STARGATE_CONTROLLER, needs 1, while slot 0, LASERITE_ORE, needs 64.
     */
    private static final int[] RECIPE_AMOUNTS = {64, 64, 64, 64, 1, 64, 64, 64, 1};

    private static final String ITEM_GROUP_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.ItemGroup";
    private static final String ITEM_STACK_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack";
    private static final String SLIMEFUN_ITEM_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem";
    private static final String RECIPE_TYPE_CLASS = "io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType";
    private static final String UNPLACEABLE_BLOCK_CLASS =
            "io.github.thebusybiscuit.slimefun4.implementation.items.blocks.UnplaceableBlock";
    private static final String ADDON_CLASS = "io.github.thebusybiscuit.slimefun4.api.SlimefunAddon";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private GalacticSpaceball() {
    }

    /**
     * itemGroup and addon are already Slimefun objects, passed as Object because their types exist
     * only through slimefunLoader; a missing class, constructor or field surfaces as a
     * ReflectiveOperationException.
     */
    public static void register(
            JavaPlugin plugin,
            ClassLoader slimefunLoader,
            Object itemGroup,
            Object addon
    ) throws ReflectiveOperationException {
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);
        Class<?> unplaceableBlockClass = Class.forName(UNPLACEABLE_BLOCK_CLASS, true, slimefunLoader);

        // Matches the constructor that takes an id, a material, a display name and lore lines,
        // with the string array standing for the varargs parameter.
        Constructor<?> stackConstructor = itemStackClass.getConstructor(
                String.class, Material.class, String.class, String[].class);
        // The result is cast to ItemStack, so the Slimefun stack class must extend it.
        ItemStack spaceballStack = (ItemStack) stackConstructor.newInstance(
                ITEM_ID,
                Material.PLAYER_HEAD,
                ChatColor.LIGHT_PURPLE + ITEM_NAME,
                new String[] {ChatColor.GRAY + ITEM_LORE}
        );
        // Applied before the item is built so the registered item carries the texture.
        setHeadTexture(spaceballStack, slimefunLoader);

        ItemStack[] recipe = resolveRecipe(slimefunLoader);
        // A static field, hence the null receiver.
        Object enhancedCraftingTable = recipeTypeClass.getField("ENHANCED_CRAFTING_TABLE").get(null);
        Constructor<?> itemConstructor = unplaceableBlockClass.getConstructor(
                itemGroupClass, itemStackClass, recipeTypeClass, ItemStack[].class);
        Object spaceball = itemConstructor.newInstance(itemGroup, spaceballStack, enhancedCraftingTable, recipe);

        Class<?> addonClass = Class.forName(ADDON_CLASS, true, slimefunLoader);
        Method register = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader)
                .getMethod("register", addonClass);
        // register is looked up on the base item class, from which the unplaceable block inherits
        // it.
        register.invoke(spaceball, addon);
    }

    /**
     * Looks up each ingredient by ID, copies its stack and sets the required count, so the result
     * lines up index by index with RECIPE_IDS.
     */
    private static ItemStack[] resolveRecipe(ClassLoader slimefunLoader) throws ReflectiveOperationException {
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader);
        Method getById = slimefunItemClass.getMethod("getById", String.class);
        Method getItem = slimefunItemClass.getMethod("getItem");
        ItemStack[] ingredients = new ItemStack[RECIPE_IDS.size()];

        for (int slot = 0; slot < RECIPE_IDS.size(); slot++) {
            String id = RECIPE_IDS.get(slot);
            Object item = getById.invoke(null, id);
            if (item == null) {
                throw new IllegalStateException("Required Galactic Spaceball ingredient is not registered: " + id);
            }
            // Cloned so that setting the amount leaves the ingredient item's own stack unchanged.
            ingredients[slot] = ((ItemStack) getItem.invoke(item)).clone();
            ingredients[slot].setAmount(RECIPE_AMOUNTS[slot]);
        }
        return ingredients;
    }

    private static void setHeadTexture(ItemStack stack, ClassLoader slimefunLoader) throws ReflectiveOperationException {
        ItemMeta meta = stack.getItemMeta();
        // Resolving SkullMeta by name lets the check use isInstance; a meta of any other type
        // stops registration.
        Class<?> skullMetaClass = Class.forName("org.bukkit.inventory.meta.SkullMeta", true, slimefunLoader);
        if (!skullMetaClass.isInstance(meta)) {
            throw new IllegalStateException("The Galactic Spaceball item is not a player head.");
        }

        Class<?> profileClass = Class.forName("org.bukkit.profile.PlayerProfile", true, slimefunLoader);
        Class<?> texturesClass = Class.forName("org.bukkit.profile.PlayerTextures", true, slimefunLoader);
        // nameUUIDFromBytes hashes the fixed id and name, so every startup produces the same
        // profile UUID for this head.
        UUID profileId = UUID.nameUUIDFromBytes((ITEM_ID + ':' + ITEM_NAME).getBytes(StandardCharsets.UTF_8));
        Object profile;
        try {
            // Tries the overload that also takes a profile name, and falls back to the UUID-only
            // one when the server lacks it.
            profile = Bukkit.class.getMethod("createPlayerProfile", UUID.class, String.class)
                    .invoke(null, profileId, "GoatSpaceball");
        } catch (NoSuchMethodException exception) {
            profile = Bukkit.class.getMethod("createPlayerProfile", UUID.class).invoke(null, profileId);
        }
        Object textures = profileClass.getMethod("getTextures").invoke(profile);
        final URL skinUrl;
        try {
            skinUrl = new URL(TEXTURE_URL);
        } catch (MalformedURLException exception) {
            throw new IllegalStateException("The Galactic Spaceball texture URL is invalid.", exception);
        }
        texturesClass.getMethod("setSkin", URL.class).invoke(textures, skinUrl);
        profileClass.getMethod("setTextures", texturesClass).invoke(profile, textures);
        Method applyProfile;
        // Prefers setOwnerProfile and falls back to setPlayerProfile when the first is absent.
        try {
            applyProfile = skullMetaClass.getMethod("setOwnerProfile", profileClass);
        } catch (NoSuchMethodException exception) {
            applyProfile = skullMetaClass.getMethod("setPlayerProfile", profileClass);
        }
        applyProfile.invoke(meta, profile);
        // getItemMeta hands out a copy, so the edited meta reaches the stack only once it is set
        // back here.
        stack.setItemMeta(meta);
    }
}
