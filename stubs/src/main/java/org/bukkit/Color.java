// Stand-in for the Bukkit API (no registry serves it): an RGB colour, as leather armour meta
// hands it to dough.
package org.bukkit;

public record Color(int red, int green, int blue) {
}
