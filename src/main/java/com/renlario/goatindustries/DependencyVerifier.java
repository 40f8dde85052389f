/*
 * Confirms at runtime that Slimefun, each addon plugin in DependencyCatalog and each catalogued
 * item id are present, logging every result. verify first requires an enabled Slimefun, then reads
 * Slimefun's enabled item ids by reflection; a failure there is recorded instead of thrown, so the
 * plugin checks still run. Each addon is then checked for its plugin and its items, core items are
 * checked by id alone, and a summary is logged. The result is true only when nothing is missing
 * and the registry was read.
 */
package com.renlario.goatindustries;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class DependencyVerifier {

    private static final String SLIMEFUN_CLASS = "io.github.thebusybiscuit.slimefun4.implementation.Slimefun";

    private DependencyVerifier() {
    }

    public static boolean verify(JavaPlugin plugin) {
        Plugin slimefun = plugin.getServer().getPluginManager().getPlugin("Slimefun");
        // This is an early return: without a usable Slimefun, none of the addon or item checks
        // run.
        if (slimefun == null || !slimefun.isEnabled()) {
            plugin.getLogger().severe("[G.O.A.T. Industries] Slimefun is missing or disabled; item checks cannot run.");
            return false;
        }

        Set<String> enabledItemIds = null;
        String registryFailure = null;
        try {
            enabledItemIds = readEnabledSlimefunItemIds(slimefun);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            registryFailure = exception.getClass().getSimpleName() + ": " + exception.getMessage();
            plugin.getLogger().log(Level.SEVERE,
                    "[G.O.A.T. Industries] Could not read Slimefun's enabled-item registry. " +
                            "All " + DependencyCatalog.addons().size()
                            + " addon plugin checks will still run, but item verification is unavailable.",
                    exception);
        }

        PluginManager pluginManager = plugin.getServer().getPluginManager();
        List<String> missingAddons = new ArrayList<>();
        List<DependencyCatalog.ItemRequirement> missingItems = new ArrayList<>();
        int successfulAddons = 0;

        for (DependencyCatalog.AddonRequirement addon : DependencyCatalog.addons()) {
            Plugin dependency = pluginManager.getPlugin(addon.pluginName());
            boolean addonPluginEnabled = dependency != null && dependency.isEnabled();
            if (dependency == null) {
                missingAddons.add(addon.name() + " (plugin '" + addon.pluginName() + "' is not installed)");
            } else if (!dependency.isEnabled()) {
                missingAddons.add(addon.name() + " (plugin '" + addon.pluginName() + "' is installed but disabled)");
            }

            // Items are looked up by the addon's display name, not its plugin name, to match the
            // addon field of the catalog rows.
            List<DependencyCatalog.ItemRequirement> addonItems = DependencyCatalog.itemsForAddon(addon.name());
            // Without a readable registry no addon can count as fully confirmed
            boolean allAddonItemsPresent = registryFailure == null;

            if (enabledItemIds != null) {
                for (DependencyCatalog.ItemRequirement item : addonItems) {
                    if (!enabledItemIds.contains(item.id())) {
                        missingItems.add(item);
                        allAddonItemsPresent = false;
                    }
                }
            }

            // An addon counts only with an enabled plugin and every item found. An enabled addon
            // missing one item is not counted, yet it is not listed as a missing addon either; it
            // shows up only through missingItems.
            if (addonPluginEnabled && allAddonItemsPresent) {
                successfulAddons++;
                plugin.getLogger().info("[G.O.A.T. Industries] " + addon.name() + " successfully confirmed.");
            }
        }

        if (enabledItemIds != null) {
            // Core items have no plugin to check, only ids; they feed missingItems but never the
            // confirmed-addon count.
            for (DependencyCatalog.ItemRequirement coreItem : DependencyCatalog.coreItems()) {
                if (!enabledItemIds.contains(coreItem.id())) {
                    missingItems.add(coreItem);
                }
            }
        }

        if (registryFailure != null) {
            plugin.getLogger().severe("[G.O.A.T. Industries] Item verification could not be completed: " + registryFailure);
        }

        // A registry failure alone fails the check, even with every plugin present. The item total
        // logged comes from items(), so it includes the core items.
        if (missingAddons.isEmpty() && missingItems.isEmpty() && registryFailure == null) {
            plugin.getLogger().info("[G.O.A.T. Industries] All " + DependencyCatalog.addons().size()
                    + " addons and all " + DependencyCatalog.items().size() + " required item IDs were successfully confirmed.");
            return true;
        }

        plugin.getLogger().severe("[G.O.A.T. Industries] Dependency verification failed after checking all "
                + DependencyCatalog.addons().size() + " addons.");
        for (String missingAddon : missingAddons) {
            plugin.getLogger().severe("[G.O.A.T. Industries] Missing addon: " + missingAddon);
        }
        for (DependencyCatalog.ItemRequirement missingItem : missingItems) {
            plugin.getLogger().severe("[G.O.A.T. Industries] Missing item | addon="
                    + missingItem.addon() + " | item=" + missingItem.displayName() + " | id=" + missingItem.id());
        }
        plugin.getLogger().severe("[G.O.A.T. Industries] Successfully confirmed " + successfulAddons
                + " of " + DependencyCatalog.addons().size() + " addons.");
        // This method only returns false; any disabling is left to the caller.
        plugin.getLogger().severe("[G.O.A.T. Industries] Disabling G.O.A.T. Industries.");
        return false;
    }

    private static Set<String> readEnabledSlimefunItemIds(Plugin slimefun) throws ReflectiveOperationException {
        // Classes are resolved through the Slimefun plugin's own class loader, so they are the
        // classes that plugin loaded.
        ClassLoader slimefunClassLoader = slimefun.getClass().getClassLoader();
        Class<?> slimefunClass = Class.forName(SLIMEFUN_CLASS, true, slimefunClassLoader);
        Method getRegistry = slimefunClass.getMethod("getRegistry");
        // The null receiver makes this a static call. If getRegistry were an instance method,
        // invoke would throw NullPointerException, which verify catches.
        Object registry = getRegistry.invoke(null);

        Class<?> registryClass = Class.forName("io.github.thebusybiscuit.slimefun4.core.SlimefunRegistry",
                true, slimefunClassLoader);
        Method getEnabledItems = registryClass.getMethod("getEnabledSlimefunItems");
        Object enabledItems = getEnabledItems.invoke(registry);
        // Any Iterable is accepted. Any other type, or null, raises IllegalStateException, which
        // verify records as the registry failure.
        if (!(enabledItems instanceof Iterable<?> iterable)) {
            throw new IllegalStateException("Slimefun returned an unexpected enabled-item registry type.");
        }

        Class<?> slimefunItemClass = Class.forName("io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem",
                true, slimefunClassLoader);
        Method getId = slimefunItemClass.getMethod("getId");

        Set<String> ids = new HashSet<>();
        // Null entries are skipped, and ids that are not strings or are blank are dropped; the set
        // also merges duplicate ids.
        for (Object item : iterable) {
            if (item == null) {
                continue;
            }
            Object id = getId.invoke(item);
            if (id instanceof String stringId && !stringId.isBlank()) {
                ids.add(stringId);
            }
        }
        return ids;
    }
}
