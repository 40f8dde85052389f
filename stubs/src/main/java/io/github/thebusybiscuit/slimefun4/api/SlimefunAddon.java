// Stand-in for Slimefun (no registry serves it): the plugin an item is registered for.
package io.github.thebusybiscuit.slimefun4.api;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public interface SlimefunAddon {

    JavaPlugin getJavaPlugin();

    Logger getLogger();

    String getName();

    String getPluginVersion();

    String getBugTrackerURL();

    boolean hasDependency(String dependency);
}
