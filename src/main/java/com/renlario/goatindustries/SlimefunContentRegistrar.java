/*
 * Registers the G.O.A.T. Industries content with Slimefun entirely through reflection, resolving
 * Slimefun's API classes from the Slimefun plugin's class loader so that no Slimefun type is
 * referenced directly. register first builds a dynamic proxy that implements SlimefunAddon, then
 * creates a nested item group with three sub-groups. It then creates the guide book and EMC
 * diamond items and passes the loader, groups and proxy on to each content class's own register
 * method. The trophy is built last because its recipe looks up the other items by id. Finally it
 * registers the placement and trophy listeners and starts the EMC diamond reward manager.
 */
package com.renlario.goatindustries;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class SlimefunContentRegistrar {

    /**
     * Fully qualified Slimefun class names, resolved at runtime with Class.forName against
     * Slimefun's loader.
     */
    private static final String SLIMEFUN_ADDON = "io.github.thebusybiscuit.slimefun4.api.SlimefunAddon";
    private static final String ITEM_GROUP = "io.github.thebusybiscuit.slimefun4.api.items.ItemGroup";
    private static final String NESTED_ITEM_GROUP = "io.github.thebusybiscuit.slimefun4.api.items.groups.NestedItemGroup";
    private static final String SUB_ITEM_GROUP = "io.github.thebusybiscuit.slimefun4.api.items.groups.SubItemGroup";
    private static final String SLIMEFUN_ITEM_STACK = "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack";
    private static final String SLIMEFUN_ITEM = "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem";
    private static final String RECIPE_TYPE = "io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType";

    /**
     * Static-only holder; the private constructor blocks instantiation.
     */
    private SlimefunContentRegistrar() {
    }

    /**
     * Any reflective lookup or constructor failure propagates to the caller. Nothing is rolled
     * back, so items registered before the failure stay registered.
     */
    public static void register(JavaPlugin plugin, Plugin slimefun, Plugin emcTech)
            throws ReflectiveOperationException, IOException {

        // Resolving through Slimefun's own loader yields the same Class objects Slimefun uses, so
        // getConstructor, getMethod and the proxy interface match its real signatures.
        ClassLoader loader = slimefun.getClass().getClassLoader();
        Class<?> addonClass = Class.forName(SLIMEFUN_ADDON, true, loader);
        Object addon = createAddonProxy(addonClass, plugin);

        ItemStack groupIcon = new ItemStack(Material.REINFORCED_DEEPSLATE);
        ItemMeta groupMeta = groupIcon.getItemMeta();
        groupMeta.setDisplayName(ChatColor.GOLD + "G.O.A.T. Industries");
        groupIcon.setItemMeta(groupMeta);

        Class<?> itemGroupClass = Class.forName(ITEM_GROUP, true, loader);
        Class<?> nestedItemGroupClass =
                Class.forName(NESTED_ITEM_GROUP, true, loader);
        // The top-level group is a NestedItemGroup so the sub-groups below can attach to it; its
        // constructor takes only a key and an icon.
        Constructor<?> groupConstructor =
                nestedItemGroupClass.getConstructor(NamespacedKey.class, ItemStack.class);
        Object itemGroup = groupConstructor.newInstance(
                new NamespacedKey(plugin, "goat_industries"), groupIcon);

        Class<?> subItemGroupClass = Class.forName(SUB_ITEM_GROUP, true, loader);
        // SubItemGroup's constructor declares its parent as NestedItemGroup, so the lookup must
        // use nestedItemGroupClass rather than itemGroupClass.
        Constructor<?> subGroupConstructor = subItemGroupClass.getConstructor(
                NamespacedKey.class,
                nestedItemGroupClass,
                ItemStack.class);
        // All three sub-groups share the nested parent. The trophy group holds the guide and the
        // trophy, while the machines and resources groups are handed to the content classes below.
        Object trophyGroup = createSubGroup(
                plugin,
                subGroupConstructor,
                itemGroup,
                "goat_trophy",
                Material.GOAT_SPAWN_EGG,
                ChatColor.GOLD + "The Goat Trophy");
        Object machinesGroup = createSubGroup(
                plugin,
                subGroupConstructor,
                itemGroup,
                "machines",
                Material.BLAST_FURNACE,
                ChatColor.GOLD + "Machines");
        Object resourcesGroup = createSubGroup(
                plugin,
                subGroupConstructor,
                itemGroup,
                "resources",
                Material.DIAMOND,
                ChatColor.GOLD + "Resources");

        // This key is written into the trophy's persistent data. It reuses the string of the
        // sub-group key but serves only as a data tag on the item.
        NamespacedKey trophyMarker = new NamespacedKey(plugin, "goat_trophy");
        ItemStack trophyStack = createSlimefunStack(
                loader,
                "GOAT_TROPHY",
                Material.GOAT_SPAWN_EGG,
                ChatColor.GOLD + "G.O.A.T. Trophy",
                new String[] {
                        ChatColor.GRAY + "The ultimate trophy.",
                        ChatColor.GRAY + "Requires a five-tier Netherite pyramid.",
                        ChatColor.YELLOW + "Right-click the top Netherite Block to place."
                });
        // Mark the trophy so the placement listener can recognise it
        ItemMeta trophyMeta = trophyStack.getItemMeta();
        // Stores a byte flag of 1 under the marker key. The edited meta must be written back with
        // setItemMeta, because getItemMeta returns a copy.
        trophyMeta.getPersistentDataContainer().set(
                trophyMarker,
                PersistentDataType.BYTE,
                (byte) 1);
        trophyStack.setItemMeta(trophyMeta);

        // The lore counts follow side lengths 1, 3, 5, 7, 9, giving 1 + 9 + 25 + 49 + 81 = 165
        // blocks.
        ItemStack guideStack = createSlimefunStack(
                loader,
                "GOAT_PYRAMID_INSTRUCTIONS",
                Material.BOOK,
                ChatColor.AQUA + "G.O.A.T. Pyramid Instructions",
                new String[] {
                        ChatColor.GRAY + "Build five centered square layers",
                        ChatColor.GRAY + "using Netherite Blocks.",
                        ChatColor.WHITE + "Top to bottom:",
                        ChatColor.YELLOW + "1 x 1  -   1 block",
                        ChatColor.YELLOW + "3 x 3  -   9 blocks",
                        ChatColor.YELLOW + "5 x 5  -  25 blocks",
                        ChatColor.YELLOW + "7 x 7  -  49 blocks",
                        ChatColor.YELLOW + "9 x 9  -  81 blocks",
                        ChatColor.GOLD + "Total: 165 Netherite Blocks",
                        ChatColor.GRAY
                                + "Center every layer above the previous layer.",
                        ChatColor.GREEN + "Hold the G.O.A.T. Trophy and",
                        ChatColor.GREEN + "right-click the single top block.",
                        ChatColor.DARK_RED
                                + "Guide item only - not a crafting ingredient."
                });

        // This stack is kept in a local so the same instance can be passed to the reward manager
        // at the end.
        ItemStack emcDiamondStack = createSlimefunStack(
                loader,
                "EMC_DIAMOND",
                Material.DIAMOND_BLOCK,
                ChatColor.AQUA + "EMC Diamond",
                new String[] {
                        ChatColor.GRAY + "A reward for reaching",
                        ChatColor.GOLD + "1,000,000,000 EMC.",
                        ChatColor.GRAY + "Awarded once per player."
                });

        Class<?> slimefunItemStackClass = Class.forName(SLIMEFUN_ITEM_STACK, true, loader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE, true, loader);
        // RecipeType.NULL is a static field, so it is read with get(null). Paired with an empty
        // ingredient array, it gives the guide and diamond no crafting recipe.
        Object nullRecipe = recipeTypeClass.getField("NULL").get(null);
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM, true, loader);
        // Sub-group instances are accepted here as ItemGroup arguments; ItemStack[].class matches
        // the recipe parameter.
        Constructor<?> itemConstructor = slimefunItemClass.getConstructor(
                itemGroupClass,
                slimefunItemStackClass,
                recipeTypeClass,
                ItemStack[].class);

        Object guideItem = itemConstructor.newInstance(
                trophyGroup, guideStack, nullRecipe, new ItemStack[0]);
        // register is looked up with the proxy's interface type so that invoke accepts the proxy
        // object.
        slimefunItemClass.getMethod("register", addonClass).invoke(guideItem, addon);

        Object emcDiamondItem = itemConstructor.newInstance(
                resourcesGroup, emcDiamondStack, nullRecipe, new ItemStack[0]);
        slimefunItemClass.getMethod("register", addonClass).invoke(emcDiamondItem, addon);

        // Each content class builds and registers its own items. These calls must come before
        // resolveRecipe below, which looks up their ids.
        UniversalPowerCore.register(plugin, loader, resourcesGroup, addon);
        GalacticSpaceball.register(plugin, loader, resourcesGroup, addon);
        DynamicCrystalFormer.register(
                plugin,
                loader,
                machinesGroup,
                resourcesGroup,
                addon);
        NuclearCompressor.register(
                plugin,
                loader,
                machinesGroup,
                resourcesGroup,
                addon);
        ImplosivePress.register(
                plugin,
                loader,
                machinesGroup,
                resourcesGroup,
                addon);
        SuperSupremeCore.register(
                plugin,
                loader,
                resourcesGroup,
                addon);
        SuperDaxi.register(
                plugin,
                loader,
                resourcesGroup,
                addon);

        // The trophy recipe needs every other item registered first
        ItemStack[] trophyRecipe = resolveRecipe(loader, new String[] {
                "GOAT_SUPER_DAXI",
                "IE_INFINITY_SINGULARITY_REACTOR",
                "GOAT_SUPER_SUPREME_CORE",
                "GOAT_IMPLOSIVE_COBBLESTONE",
                "GOAT_NUCLEAR_UU_MATTER",
                "GOAT_GALACTIC_SPACEBALL",
                "GOAT_UNIVERSAL_POWER_CORE",
                "GOAT_OMEGA_SUPERCRYSTAL",
                "EMC_DIAMOND"
        });

        // The nine ids fill the 3x3 enhanced crafting table grid in row-major order, with
        // GOAT_SUPER_DAXI at the top-left.
        Object enhancedCraftingTable =
                recipeTypeClass.getField("ENHANCED_CRAFTING_TABLE").get(null);
        Object trophyItem = itemConstructor.newInstance(
                trophyGroup,
                trophyStack,
                enhancedCraftingTable,
                trophyRecipe);
        slimefunItemClass.getMethod("register", addonClass).invoke(trophyItem, addon);

        // The listeners are registered only after every item exists, so they never see
        // unregistered content.
        plugin.getServer().getPluginManager().registerEvents(
                new DynamicCrystalPlacementListener(plugin), plugin);
        plugin.getServer().getPluginManager().registerEvents(
                new GoatTrophyListener(plugin), plugin);
        // The reward manager receives the exact EMC diamond stack that was registered above.
        new EmcDiamondRewardManager(plugin, emcTech, emcDiamondStack).start();
    }

    /**
     * Builds a named icon and constructs a SubItemGroup keyed under this plugin's namespace,
     * attached to the given parent.
     */
    private static Object createSubGroup(
            JavaPlugin plugin,
            Constructor<?> constructor,
            Object parent,
            String key,
            Material icon,
            String displayName)
            throws ReflectiveOperationException {

        ItemStack item = new ItemStack(icon);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        item.setItemMeta(meta);

        return constructor.newInstance(
                new NamespacedKey(plugin, key), parent, item);
    }

    /**
     * Looks up each id in order, so result slot i holds the item for itemIds[i]. Any unregistered
     * id aborts with IllegalStateException, and an empty id array yields an empty recipe.
     */
    private static ItemStack[] resolveRecipe(ClassLoader loader, String[] itemIds)
            throws ReflectiveOperationException {

        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM, true, loader);
        Method getById = slimefunItemClass.getMethod("getById", String.class);
        Method getItem = slimefunItemClass.getMethod("getItem");
        ItemStack[] recipe = new ItemStack[itemIds.length];

        for (int slot = 0; slot < itemIds.length; slot++) {
            Object slimefunItem = getById.invoke(null, itemIds[slot]);
            if (slimefunItem == null) {
                throw new IllegalStateException(
                        "Required G.O.A.T. Trophy ingredient is not registered: "
                                + itemIds[slot]);
            }
            // Cloning keeps the recipe from sharing the registered item's own ItemStack instance.
            recipe[slot] = ((ItemStack) getItem.invoke(slimefunItem)).clone();
        }

        return recipe;
    }

    /**
     * Looks up the four-argument SlimefunItemStack constructor (id, material, name, lore) on every
     * call and returns the result as a Bukkit ItemStack.
     */
    private static ItemStack createSlimefunStack(
            ClassLoader loader,
            String id,
            Material material,
            String displayName,
            String[] lore)
            throws ReflectiveOperationException {

        Class<?> stackClass = Class.forName(SLIMEFUN_ITEM_STACK, true, loader);
        Constructor<?> constructor = stackClass.getConstructor(
                String.class,
                Material.class,
                String.class,
                String[].class);
        return (ItemStack) constructor.newInstance(id, material, displayName, lore);
    }

    /**
     * Installs a filter on the plugin's logger and returns a proxy implementing SlimefunAddon.
     * Each call wraps whatever filter is current, so repeated calls nest filters.
     */
    private static Object createAddonProxy(Class<?> addonClass, JavaPlugin plugin) {
        Logger logger = plugin.getLogger();
        Filter existingFilter = logger.getFilter();
        // Hide Slimefun's runtime-registration notices, keep everything else
        logger.setFilter(record -> {
            String message = record.getMessage();
            if (record.getLevel().intValue() == Level.INFO.intValue()
                    && message != null
                    && message.endsWith(": Item was registered during runtime.")) {
                return false;
            }
            // Every other record defers to the earlier filter, or passes if there was none.
            return existingFilter == null || existingFilter.isLoggable(record);
        });

        // Implements SlimefunAddon by delegating to the plugin
        InvocationHandler handler = (proxy, method, arguments) -> switch (method.getName()) {
            case "getLogger" -> plugin.getLogger();
            case "getName" -> plugin.getName();
            case "getJavaPlugin" -> plugin;
            case "hasDependency" -> hasDependency(plugin, (String) arguments[0]);
            case "getBugTrackerURL" -> null;
            case "getPluginVersion" -> plugin.getDescription().getVersion();
            case "toString" -> plugin.getName();
            case "hashCode" -> System.identityHashCode(proxy);
            case "equals" -> proxy == arguments[0];
            default -> throw new UnsupportedOperationException(
                    "Unsupported SlimefunAddon method: " + method.getName());
        };
        // The proxy is defined in Slimefun's loader, the one that loaded the interface.
        return Proxy.newProxyInstance(
                addonClass.getClassLoader(),
                new Class<?>[] {addonClass},
                handler);
    }

    /**
     * Matches the plugin's own name ignoring case. The depend and softdepend lists use
     * case-sensitive contains, so "slimefun" does not match a "Slimefun" entry.
     */
    private static boolean hasDependency(JavaPlugin plugin, String dependency) {
        if (plugin.getName().equalsIgnoreCase(dependency)) {
            return true;
        }
        return plugin.getDescription().getDepend().contains(dependency)
                || plugin.getDescription().getSoftDepend().contains(dependency);
    }
}
