// Stand-in for the Bukkit API (no registry serves it): an online player with a 36-slot inventory,
// two hands and the messages sent to it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.SimpleInventory;

public class Player extends Entity {

    private final String name;
    private final PlayerInventory inventory = new SimpleInventory(InventoryType.PLAYER, 41);
    private final List<String> messages = new ArrayList<>();

    public Player(String name, UUID uniqueId, Location location) {
        super(location, uniqueId);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void sendMessage(String message) {
        // Only records the message; nothing is shown to anyone.
        messages.add(message);
    }

    /** Every message sent to this player, oldest first. */
    public List<String> getMessages() {
        return List.copyOf(messages);
    }
}
