// Stand-in for the Bukkit API (no registry serves it): a player profile with its skin textures.
package org.bukkit.profile;

import java.util.Objects;
import java.util.UUID;

public final class PlayerProfile {

    private final UUID uniqueId;
    private final String name;
    private PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public PlayerTextures getTextures() {
        // A copy, so changes need setTextures, while Bukkit hands out the profile's own textures.
        return textures.copy();
    }

    public void setTextures(PlayerTextures textures) {
        this.textures = textures.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PlayerProfile profile && Objects.equals(profile.uniqueId, uniqueId)
                && Objects.equals(profile.name, name) && profile.textures.equals(textures);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, name, textures);
    }
}
