// Stand-in for the Bukkit API (no registry serves it): a plugin's name, version, main class and
// dependencies, as its plugin.yml gives them.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;
    private final List<String> softDepend;

    public PluginDescriptionFile(String name, String version, String main, List<String> depend,
            List<String> softDepend) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.depend = List.copyOf(depend);
        this.softDepend = List.copyOf(softDepend);
    }

    /** Reads a plugin.yml. */
    @SuppressWarnings("unchecked")
    public static PluginDescriptionFile load(InputStream pluginYml) {
        // A missing key becomes the text null here; Bukkit throws InvalidDescriptionException for
        // a missing name, version or main.
        Map<String, Object> yaml = new Yaml().load(pluginYml);
        return new PluginDescriptionFile(
                String.valueOf(yaml.get("name")),
                String.valueOf(yaml.get("version")),
                String.valueOf(yaml.get("main")),
                (List<String>) yaml.getOrDefault("depend", List.of()),
                (List<String>) yaml.getOrDefault("softdepend", List.of()));
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }
}
