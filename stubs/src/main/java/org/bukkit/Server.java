// Stand-in for the Bukkit API (no registry serves it): the running server, as the plugins and
// dough call it. standin.StandInServer implements it.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<Player> getOnlinePlayers();

    /** The Minecraft version the server runs, such as "1.20.6-R0.1-SNAPSHOT". */
    String getBukkitVersion();

    /** The server's own logger, which writes to the server's log. */
    Logger getLogger();
}
