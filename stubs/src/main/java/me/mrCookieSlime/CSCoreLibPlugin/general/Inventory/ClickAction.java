// Stand-in for Slimefun's menu library (no registry serves it): which button made a click.
package me.mrCookieSlime.CSCoreLibPlugin.general.Inventory;

public record ClickAction(boolean isRightClicked, boolean isShiftClicked) {
}
