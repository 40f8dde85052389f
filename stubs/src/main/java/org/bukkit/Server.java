// Stand-in for the Bukkit API (no registry serves it): the server's state, one world, the online
// players, plugins, scheduler and log, advanced one tick at a time.
package org.bukkit;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Server {

    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(scheduler);
    private final World world = new World();
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            String line = record.getLevel() + " [" + record.getLoggerName() + "] " + record.getMessage();
            if (record.getThrown() != null) {
                StringWriter trace = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(trace));
                line += System.lineSeparator() + trace;
            }
            synchronized (log) {
                log.add(line);
            }
            System.out.println(line);
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(onlinePlayers);
    }

    /** The handler that every plugin logger writes to. */
    public Handler getLogHandler() {
        return logHandler;
    }

    /** Every line logged so far, as "LEVEL [plugin] message". */
    public List<String> getLog() {
        synchronized (log) {
            return List.copyOf(log);
        }
    }

    /** Runs one server tick: every scheduled task that is due. */
    public void tick() {
        scheduler.tick();
    }

    /**
     * Lets a player join at the world's spawn, 0 100 0. The UUID comes from the name, so the same
     * player keeps it across restarts.
     */
    public Player join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(name, id, new Location(world, 0, 100, 0));
        onlinePlayers.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }
}
