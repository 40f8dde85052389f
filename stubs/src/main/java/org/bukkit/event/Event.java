// Stand-in for the Bukkit API (no registry serves it): the base of every event.
package org.bukkit.event;

public abstract class Event {
}
