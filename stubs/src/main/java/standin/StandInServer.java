// The stand-in server (no Minecraft server can be had here): enables the stand-in plugins of its
// plugin list, then the plugin that plugin.yml on the class path names, and runs 20 ticks a
// second until "stop" or the end of its console input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {

    private StandInServer() {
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
    public static Server start(File folder, List<String> pluginList) throws ReflectiveOperationException, IOException {
        Server server = new Server();
        Bukkit.setServer(server);
        File pluginsFolder = new File(folder, "plugins");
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

    private static void enable(Server server, JavaPlugin plugin, PluginDescriptionFile description, File pluginsFolder) {
        for (String dependency : description.getDepend()) {
            Plugin required = server.getPluginManager().getPlugin(dependency);
            if (required == null || !required.isEnabled()) {
                LogRecord record = new LogRecord(Level.SEVERE,
                        "Could not enable " + description.getName() + ": " + dependency + " is not enabled");
                record.setLoggerName("Server");
                server.getLogHandler().publish(record);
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
        Server server = start(new File("."), defaultPluginList());
        AtomicBoolean running = new AtomicBoolean(true);
        Thread console = new Thread(() -> {
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                String command;
                while ((command = input.readLine()) != null && !command.strip().equals("stop")) {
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
            Thread.sleep(50);
        } while (running.get());
        stop(server);
        System.out.println("Server stopped.");
    }
}
