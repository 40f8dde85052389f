// Stand-in for Slimefun (no registry serves it): how radioactive an item is.
package io.github.thebusybiscuit.slimefun4.core.attributes;

/**
 * Slimefun's enum also has LOW, MODERATE, HIGH and VERY_HIGH; this stub declares only VERY_DEADLY.
 */
public enum Radioactivity {
    VERY_DEADLY
}
