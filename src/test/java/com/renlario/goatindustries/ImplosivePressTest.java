/*
 * Runs the Implosive Press with compressed cobblestone in input slots 19 and 20, advancing
 * Slimefun ticks with or without charge (the third argument) and reading product slot 24. Sixty
 * charged ticks finish one batch of 64, which the test name counts as thirty seconds.
 */
package com.renlario.goatindustries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import me.mrCookieSlime.Slimefun.api.inventory.BlockMenu;

import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Implosive Press. */
class ImplosivePressTest {

    @TempDir
    Path folder;

    @Test
    void eachSixtyFourCompressedCobblestoneMakeOneImplosiveCobblestoneInThirtySeconds() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block block = test.placeMachine("GOAT_IMPLOSIVE_PRESS");
            BlockMenu menu = TestServer.menu(block);
            menu.replaceExistingItem(19, TestServer.item("MOMOTECH_COBBLESTONE49", 63));
            test.slimefunTicks(block, 2, true);
            // 63 items are one short of the 64 a batch needs, so nothing is taken.
            assertEquals(63, menu.getItemInSlot(19).getAmount(), "63 are not enough");

            menu.replaceExistingItem(19, TestServer.item("MOMOTECH_COBBLESTONE49", 64));
            menu.replaceExistingItem(20, TestServer.item("MOMOTECH_COBBLESTONE49", 64));
            test.slimefunTicks(block, 59, true);
            // Three uncharged ticks pause progress rather than reset it, so one more charged tick
            // completes the 60th.
            test.slimefunTicks(block, 3, false);
            assertNull(menu.getItemInSlot(24), "without charge the press waits");
            test.slimefunTicks(block, 1, true);

            assertNull(menu.getItemInSlot(19));
            assertEquals(SlimefunItem.getById("GOAT_IMPLOSIVE_COBBLESTONE"), SlimefunItem.getByItem(menu.getItemInSlot(24)));
            assertEquals(1, menu.getItemInSlot(24).getAmount());

            test.slimefunTicks(block, 60, true);
            // Slot 19 fed the first batch and slot 20 the second, and each was emptied of all 64.
            assertNull(menu.getItemInSlot(20));
            assertEquals(2, menu.getItemInSlot(24).getAmount(), "the second batch stacks onto the first");
        }
    }
}
