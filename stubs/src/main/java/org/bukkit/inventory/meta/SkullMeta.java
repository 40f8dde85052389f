// Stand-in for the Bukkit API (no registry serves it): the meta of a player head.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public interface SkullMeta extends ItemMeta {

    PlayerProfile getOwnerProfile();

    void setOwnerProfile(PlayerProfile profile);
}
