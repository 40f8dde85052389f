// Stand-in for the Bukkit API (no registry serves it): an invisible hitbox that players can click
// and hit.
package org.bukkit.entity;

import org.bukkit.Location;

public class Interaction extends Entity {

    private float interactionWidth = 1F;
    private float interactionHeight = 1F;
    private boolean responsive;

    public Interaction(Location location) {
        super(location);
    }

    public void setInteractionWidth(float interactionWidth) {
        this.interactionWidth = interactionWidth;
    }

    public void setInteractionHeight(float interactionHeight) {
        this.interactionHeight = interactionHeight;
    }

    public void setResponsive(boolean responsive) {
        this.responsive = responsive;
    }
}
