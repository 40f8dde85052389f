// Stand-in for the Bukkit API (no registry serves it): an event that listeners can cancel.
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
