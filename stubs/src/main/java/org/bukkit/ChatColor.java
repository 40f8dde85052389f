// Stand-in for the Bukkit API (no registry serves it): chat colour codes.
package org.bukkit;

/**
 * Only some of Bukkit's colour codes, lacking BLACK, DARK_GREEN and others.
 */
public enum ChatColor {
    DARK_BLUE('1'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), DARK_RED('4');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
