// Stand-in for the Bukkit API (no registry serves it): the skin URL of a player profile.
package org.bukkit.profile;

import java.net.URL;
import java.util.Objects;

public final class PlayerTextures {

    private URL skin;

    public void setSkin(URL skin) {
        // Takes any URL; Bukkit rejects one that is not on Minecraft's skin texture host.
        this.skin = skin;
    }

    PlayerTextures copy() {
        PlayerTextures copy = new PlayerTextures();
        copy.skin = skin;
        return copy;
    }

    // Compared as text: URL.equals would resolve the host.
    @Override
    public boolean equals(Object other) {
        return other instanceof PlayerTextures textures
                && Objects.equals(String.valueOf(textures.skin), String.valueOf(skin));
    }

    @Override
    public int hashCode() {
        return String.valueOf(skin).hashCode();
    }
}
