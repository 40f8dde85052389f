// Stand-in for the Bukkit API (no registry serves it): an enchantment, known by its key.
package org.bukkit.enchantments;

public record Enchantment(String key) {

    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");
}
