// Stand-in for Slimefun (no registry serves it): marks an item that is not meant to be placed.
package io.github.thebusybiscuit.slimefun4.core.attributes;

public interface NotPlaceable {
}
