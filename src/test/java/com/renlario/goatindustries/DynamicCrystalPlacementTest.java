/*
 * Fires block placement events through the test server for a dynamic crystal, the Omega
 * Supercrystal and a plain player head, then checks which ones were cancelled and what the player
 * was told.
 */
package com.renlario.goatindustries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Dynamic crystals cannot be placed as blocks. */
class DynamicCrystalPlacementTest {

    @TempDir
    Path folder;

    @Test
    void dynamicCrystalsAndTheOmegaSupercrystalAreRefusedButPlainHeadsAreNot() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Player player = test.server.join("Builder");
            BlockPlaceEvent crystal = place(test, player, TestServer.item("GOAT_DYNAMIC_EPIC_CRYSTAL", 1));
            BlockPlaceEvent omega = place(test, player, TestServer.item("GOAT_OMEGA_SUPERCRYSTAL", 1));
            BlockPlaceEvent head = place(test, player, new ItemStack(Material.PLAYER_HEAD));

            assertTrue(crystal.isCancelled());
            assertTrue(omega.isCancelled());
            assertFalse(head.isCancelled());
            // Only the two refused placements send a message, so the plain head adds none.
            assertEquals(2, player.getMessages().size());
            // The first message, from the crystal, begins with the red colour code.
            assertTrue(player.getMessages().get(0).startsWith(ChatColor.RED.toString()));
        }
    }

    private static BlockPlaceEvent place(TestServer test, Player player, ItemStack item) {
        // Every placement targets the same block at 1, 64, 1 with the same player, so only the
        // held item decides the outcome.
        BlockPlaceEvent event = new BlockPlaceEvent(test.server.getWorld().getBlockAt(1, 64, 1), item, player);
        test.call(event);
        return event;
    }
}
