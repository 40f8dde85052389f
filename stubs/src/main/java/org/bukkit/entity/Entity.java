// Stand-in for the Bukkit API (no registry serves it): an entity in the world, valid until removed.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {

    private final Location location;
    private final UUID uniqueId;
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private boolean valid = true;
    private String customName;
    private boolean customNameVisible;
    private boolean persistent;
    private boolean invulnerable;
    private boolean silent;

    public Entity(Location location) {
        this(location, UUID.randomUUID());
    }

    protected Entity(Location location, UUID uniqueId) {
        this.location = location;
        this.uniqueId = uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    /**
     * Starts true and turns false only in remove(); in Bukkit an entity is also invalid before it
     * is added to a world and after it dies or despawns.
     */
    public boolean isValid() {
        return valid;
    }

    public void remove() {
        valid = false;
        getWorld().removeEntity(this);
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
