// Stand-in for the Bukkit API (no registry serves it): a key in a plugin's lower-case namespace.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {

    /**
     * No character check here; Bukkit rejects invalid namespaces and keys.
     */
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    @Override
    public String toString() {
        return namespace + ':' + key;
    }
}
