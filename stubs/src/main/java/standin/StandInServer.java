// The stand-in server (no Minecraft server can be had here): one world, the online players,
// plugins, scheduler and log, advanced one tick at a time. It enables the stand-in plugins of its
// plugin list, then the plugin that plugin.yml on the class path names, and runs 20 ticks a
// second until "stop" or the end of its console input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server {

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
    private final Logger logger = new Logger("Server", null) {
    };

    private StandInServer() {
        logger.setUseParentHandlers(false);
        logger.addHandler(logHandler);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        // A snapshot, so later joins don't show in it, unlike Bukkit's live unmodifiable view.
        return List.copyOf(onlinePlayers);
    }

    @Override
    public String getBukkitVersion() {
        // Fixed text, not read from a running server build.
        return "1.20.6-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    public World getWorld() {
        return world;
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
        // Only the scheduler runs; a real server tick also advances worlds, entities and players.
        scheduler.tick();
    }

    /**
     * Lets a player join at the world's spawn, 0 100 0. The UUID comes from the name, so the same
     * player keeps it across restarts.
     */
    public Player join(String name) {
        // The offline-mode UUID; an online-mode server uses the account's own UUID instead.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(name, id, new Location(world, 0, 100, 0));
        onlinePlayers.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * The plugin list that ships with the stand-ins: a line a plugin, its name, its main class and
     * the Slimefun item IDs it registers.
     */
    public static List<String> defaultPluginList() throws IOException {
        try (InputStream list = StandInServer.class.getResourceAsStream("/stand-in-plugins.txt")) {
            return new BufferedReader(new InputStreamReader(list, StandardCharsets.UTF_8)).lines().toList();
        }
    }

    /**
     * Starts a server whose plugins keep their data under folder/plugins. Every plugin but Slimefun
     * depends on Slimefun and is left out while Slimefun is not enabled. Nothing has ticked yet.
     */
    public static StandInServer start(File folder, List<String> pluginList) throws ReflectiveOperationException, IOException {
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        File pluginsFolder = new File(folder, "plugins");
        // Enabled in list order, so Slimefun must come first; Bukkit sorts plugins by their
        // dependencies.
        for (String line : pluginList) {
            String[] fields = line.strip().split("\\s+");
            if (fields.length < 2 || fields[0].startsWith("#")) {
                continue;
            }
            AddonPlugin plugin = (AddonPlugin) Class.forName(fields[1]).getConstructor().newInstance();
            plugin.setItemIds(List.of(fields).subList(2, fields.length));
            List<String> depend = fields[0].equals("Slimefun") ? List.of() : List.of("Slimefun");
            enable(server, plugin, new PluginDescriptionFile(fields[0], "stand-in", fields[1], depend, List.of()),
                    pluginsFolder);
        }
        try (InputStream pluginYml = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            PluginDescriptionFile description = PluginDescriptionFile.load(pluginYml);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
            enable(server, plugin, description, pluginsFolder);
        }
        return server;
    }

    private static void enable(StandInServer server, JavaPlugin plugin, PluginDescriptionFile description, File pluginsFolder) {
        for (String dependency : description.getDepend()) {
            Plugin required = server.getPluginManager().getPlugin(dependency);
            if (required == null || !required.isEnabled()) {
                server.getLogger().severe(
                        "Could not enable " + description.getName() + ": " + dependency + " is not enabled");
                return;
            }
        }
        plugin.initialize(server, description, new File(pluginsFolder, description.getName()), server.getLogHandler());
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Disables the plugins, the last enabled first. */
    public static void stop(Server server) {
        List<Plugin> plugins = new ArrayList<>(server.getPluginManager().getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            server.getPluginManager().disablePlugin(plugins.get(i));
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(new File("."), defaultPluginList());
        AtomicBoolean running = new AtomicBoolean(true);
        Thread console = new Thread(() -> {
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                String command;
                while ((command = input.readLine()) != null && !command.strip().equals("stop")) {
                    // Only stop is known; a real server dispatches other lines as commands.
                    System.out.println("Unknown command. Type \"stop\" to stop the server.");
                }
            } catch (IOException exception) {
                System.err.println("Console input failed: " + exception);
            }
            running.set(false);
        });
        console.setDaemon(true);
        console.start();
        do {
            server.tick();
            // A fixed sleep after each tick, so a slow tick lowers the rate below 20 a second; a
            // real server subtracts the tick's own time.
            Thread.sleep(50);
        } while (running.get());
        stop(server);
        System.out.println("Server stopped.");
    }
}
