/*
 * Runs the Nuclear Compressor, which draws UU Matter from input slots 19 and 20 into a counter
 * stored in BlockStorage under PROGRESS. When the counter reaches 1,000,000, the machine turns it
 * into one Nuclear UU Matter in output slot 24 or 25. The tests seed the counter as a string,
 * advance charged or uncharged Slimefun ticks, and read the counter, the slots and the status item
 * in slot 22.
 */
package com.renlario.goatindustries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import me.mrCookieSlime.Slimefun.api.BlockStorage;
import me.mrCookieSlime.Slimefun.api.inventory.BlockMenu;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Nuclear Compressor. */
class NuclearCompressorTest {

    private static final String PROGRESS = "nuclear_uu_matter_progress";

    @TempDir
    Path folder;

    @Test
    void takesUpToSixtyFourUuMatterASlimefunTickWhileCharged() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block block = test.placeMachine("GOAT_NUCLEAR_COMPRESSOR");
            BlockMenu menu = TestServer.menu(block);
            menu.replaceExistingItem(19, TestServer.item("UU_MATTER", 40));
            menu.replaceExistingItem(20, TestServer.item("UU_MATTER", 64));

            // One charged tick takes at most 64: all 40 from slot 19, then 24 from slot 20,
            // leaving 40 there.
            test.slimefunTicks(block, 1, true);

            assertNull(menu.getItemInSlot(19));
            assertEquals(40, menu.getItemInSlot(20).getAmount());
            assertEquals("64", progress(block));
            assertEquals(Material.CLOCK, menu.getItemInSlot(22).getType());
            // The status lore uses grouped number formatting, so the expected text is built with
            // the same %,d pattern.
            assertTrue(menu.getItemInSlot(22).getItemMeta().getLore().get(0)
                    .endsWith(String.format("%,d / %,d UU Matter", 64, 1_000_000)));

            test.slimefunTicks(block, 1, false);
            assertEquals(40, menu.getItemInSlot(20).getAmount(), "no charge, no progress");
            assertEquals("64", progress(block));
        }
    }

    @Test
    void reachingOneMillionPushesNuclearUuMatterAndWaitsWhileOutputsAreFull() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block block = test.placeMachine("GOAT_NUCLEAR_COMPRESSOR");
            BlockMenu menu = TestServer.menu(block);
            // The counter is seeded 50 short of a batch, with both output slots already full of
            // stone.
            BlockStorage.addBlockInfo(block.getLocation(), PROGRESS, "999950");
            menu.replaceExistingItem(19, TestServer.item("UU_MATTER", 64));
            menu.replaceExistingItem(24, new ItemStack(Material.STONE, 64));
            menu.replaceExistingItem(25, new ItemStack(Material.STONE, 64));

            test.slimefunTicks(block, 1, true);
            assertEquals("1000000", progress(block));
            // Only 50 of the 64 are taken, stopping at exactly 1,000,000, so 14 remain.
            assertEquals(14, menu.getItemInSlot(19).getAmount());

            // With the counter full and no free output, the next tick neither pushes a product nor
            // draws input.
            test.slimefunTicks(block, 1, true);
            assertEquals("1000000", progress(block));
            assertEquals(14, menu.getItemInSlot(19).getAmount(), "a completed batch takes no input");

            menu.replaceExistingItem(25, null);
            // Freeing slot 25 lets the waiting batch out and resets the counter to 0.
            test.slimefunTicks(block, 1, true);

            assertEquals("0", progress(block));
            assertEquals(SlimefunItem.getById("GOAT_NUCLEAR_UU_MATTER"), SlimefunItem.getByItem(menu.getItemInSlot(25)));
            assertEquals(1, menu.getItemInSlot(25).getAmount());
        }
    }

    @Test
    void pushesAtOneMillionInTheTickThatReachesItOntoAnEarlierOne() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block block = test.placeMachine("GOAT_NUCLEAR_COMPRESSOR");
            BlockMenu menu = TestServer.menu(block);
            // The counter is one short, so a single item completes the batch, and the push happens
            // in the same tick.
            BlockStorage.addBlockInfo(block.getLocation(), PROGRESS, "999999");
            menu.replaceExistingItem(20, TestServer.item("UU_MATTER", 2));
            menu.replaceExistingItem(24, TestServer.item("GOAT_NUCLEAR_UU_MATTER", 1));

            test.slimefunTicks(block, 1, true);

            // Only one of the two items is taken; after the reset, the remaining item waits for a
            // later tick.
            assertEquals(1, menu.getItemInSlot(20).getAmount());
            assertEquals("0", progress(block));
            assertEquals(SlimefunItem.getById("GOAT_NUCLEAR_UU_MATTER"), SlimefunItem.getByItem(menu.getItemInSlot(24)));
            // The new item stacks onto the one already in slot 24 instead of going to slot 25.
            assertEquals(2, menu.getItemInSlot(24).getAmount());
        }
    }

    /**
     * Returns the raw stored string, which the tests compare as text.
     */
    private static String progress(Block block) {
        return BlockStorage.getLocationInfo(block.getLocation()).getString(PROGRESS);
    }
}
