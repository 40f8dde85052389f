// Stand-in for the Bukkit API (no registry serves it): static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** Called by the stand-in server when it starts. */
    public static void setServer(Server runningServer) {
        server = runningServer;
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static PlayerProfile createPlayerProfile(UUID id, String name) {
        // No argument check here; Bukkit throws IllegalArgumentException when the id is null and
        // the name is null or blank.
        return new PlayerProfile(id, name);
    }
}
