// Stand-in for the Bukkit API (no registry serves it): a plugin as other plugins see it.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    boolean isEnabled();

    Logger getLogger();

    Server getServer();

    PluginDescriptionFile getDescription();

    File getDataFolder();
}
