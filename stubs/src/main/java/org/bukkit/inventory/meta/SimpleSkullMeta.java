// Stand-in for the Bukkit API (no registry serves it): the meta of a player head, with its owner
// profile.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.profile.PlayerProfile;

public class SimpleSkullMeta extends SimpleItemMeta implements SkullMeta {

    private PlayerProfile ownerProfile;

    @Override
    public PlayerProfile getOwnerProfile() {
        return ownerProfile;
    }

    @Override
    public void setOwnerProfile(PlayerProfile profile) {
        ownerProfile = profile;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Objects.equals(((SimpleSkullMeta) other).ownerProfile, ownerProfile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), ownerProfile);
    }
}
