/*
 * Checks the EMC Diamond reward end to end: balances are set through EmcStorage, server ticks are
 * advanced, and the tests count EMC_DIAMOND items in the main inventory and read the claim record
 * straight from emcachieved.yml. The timing they show is a check in the first tick after a player
 * joins and then one every 200 ticks. A claim is written before the diamond is given, and a failed
 * write gives nothing. Servers started on the same temporary folder share the files, so records
 * survive a restart.
 */
package com.renlario.goatindustries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import io.github.sefiraat.emctech.emc.EmcStorage;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The EMC Diamond reward. */
class EmcDiamondRewardTest {

    @TempDir
    Path folder;

    @Test
    void playerJoiningWithOneBillionEmcGetsOneDiamondRecordedFirst() throws Exception {
        UUID id;
        try (TestServer test = TestServer.started(folder)) {
            test.ticks(1);
            Player player = test.server.join("Rich");
            id = player.getUniqueId();
            EmcStorage.setEmc(id, 1_000_000_000D);
            test.ticks(1);

            assertEquals(1, diamonds(player));
            assertEquals(1, player.getMessages().size());
            assertTrue(player.getMessages().contains("Congratulations on achieving 1 Billion EMC!"));
            assertTrue(achieved().getBoolean("claimed." + id, false));

            // 400 more ticks cover two further checks, and the recorded claim keeps the count at
            // one.
            test.ticks(400);
            assertEquals(1, diamonds(player), "never twice");
        }
        // A new server on the same folder reloads the claim; its 201 ticks include a check, and
        // the fresh player's inventory stays empty.
        try (TestServer restarted = TestServer.started(folder)) {
            Player player = restarted.server.join("Rich");
            restarted.ticks(201);
            assertEquals(0, diamonds(player), "never twice across restarts");
        }
    }

    @Test
    void balanceBelowOneBillionGetsNothingUntilTheNextCheckSeesTheThreshold() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Player player = test.server.join("Almost");
            EmcStorage.setEmc(player.getUniqueId(), 999_999_999D);
            // Over these 150 ticks the first check sees 999,999,999, one short of the threshold.
            test.ticks(150);
            assertEquals(0, diamonds(player));

            EmcStorage.setEmc(player.getUniqueId(), 1_000_000_000D);
            // Together with the 150 ticks before, 200 ticks have now passed, one short of the next
            // check at tick 201.
            test.ticks(50);
            assertEquals(0, diamonds(player), "checked every 200 ticks");
            test.ticks(1);
            assertEquals(1, diamonds(player));
        }
    }

    @Test
    void failedSaveGivesNothingAndTheNextCheckAfterTheFileIsWritableTriesAgain() throws Exception {
        Path file = folder.resolve("plugins/GOATIndustries/emcachieved.yml");
        try (TestServer test = TestServer.started(folder)) {
            Player player = test.server.join("Unlucky");
            // Replacing the file with a directory of the same name makes the save fail while the
            // plugin folder stays in place.
            Files.delete(file);
            Files.createDirectory(file);
            EmcStorage.setEmc(player.getUniqueId(), 1_000_000_000D);
            test.ticks(1);
            assertEquals(0, diamonds(player));
            assertTrue(test.logged("Could not save the EMC Diamond achievement for Unlucky. The reward was not issued."));

            // Deleting the now empty directory lets the next save create the file, and the 200
            // more ticks reach the next check at tick 201.
            Files.delete(file);
            test.ticks(200);
            assertEquals(1, diamonds(player));
            assertTrue(achieved().getBoolean("claimed." + player.getUniqueId(), false));
        }
    }

    @Test
    void fullInventoryDropsTheDiamondAtThePlayersFeet() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Player player = test.server.join("Full");
            // Slots 0 to 35 are the main inventory and hotbar; one stone in each leaves no room,
            // since stone does not stack with the diamond.
            for (int slot = 0; slot < 36; slot++) {
                player.getInventory().setItem(slot, new ItemStack(Material.STONE));
            }
            // A balance above one billion also qualifies.
            EmcStorage.setEmc(player.getUniqueId(), 2_000_000_000D);
            test.ticks(1);

            // The only entity in the world is the dropped item, and it lies exactly at the
            // player's location.
            Item drop = (Item) test.server.getWorld().getEntities().get(0);
            assertEquals("EMC_DIAMOND", SlimefunItem.getByItem(drop.getItemStack()).getId());
            assertEquals(player.getLocation(), drop.getLocation());
        }
    }

    @Test
    void legacyClaimsInConfigAreMovedToTheAchievementFile() throws Exception {
        // The id is built the way offline-mode UUIDs are derived from a player name, so the
        // Veteran who joins later carries this id.
        UUID claimed = UUID.nameUUIDFromBytes("OfflinePlayer:Veteran".getBytes());
        File dataFolder = folder.resolve("plugins/GOATIndustries").toFile();
        YamlConfiguration config = new YamlConfiguration();
        config.set("rewards.emc-diamond.claimed." + claimed, true);
        // A false entry under a random id has to be left out by the migration, since only one
        // claimed key survives.
        config.set("rewards.emc-diamond.claimed." + UUID.randomUUID(), false);
        config.set("other", 1);
        config.save(new File(dataFolder, "config.yml"));

        try (TestServer test = TestServer.started(folder)) {
            assertTrue(test.logged("Migrated previous EMC Diamond achievement records to emcachieved.yml."));
            // Only the true entry is carried over; the old section is removed from config.yml
            // while the unrelated key stays.
            assertEquals(1, achieved().getConfigurationSection("claimed").getKeys(false).size());
            assertTrue(achieved().getBoolean("claimed." + claimed, false));
            YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            assertNull(saved.get("rewards.emc-diamond.claimed"));
            assertEquals(1, saved.get("other"));

            Player player = test.server.join("Veteran");
            EmcStorage.setEmc(player.getUniqueId(), 1_000_000_000D);
            test.ticks(1);
            // The migrated record blocks the reward for the returning player.
            assertEquals(0, diamonds(player));
        }
        // The file is read after the server closes, so this also shows that nothing written at
        // shutdown puts the old records back.
        assertFalse(Files.readString(folder.resolve("plugins/GOATIndustries/config.yml")).contains("claimed"));
    }

    /**
     * Loads the file fresh on every call, so assertions see what was saved to disk.
     */
    private YamlConfiguration achieved() {
        return YamlConfiguration.loadConfiguration(folder.resolve("plugins/GOATIndustries/emcachieved.yml").toFile());
    }

    /**
     * Counts only the 36 main slots, summing the stack amounts of items whose Slimefun id is
     * EMC_DIAMOND.
     */
    private static int diamonds(Player player) {
        int count = 0;
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            SlimefunItem slimefunItem = SlimefunItem.getByItem(item);
            if (slimefunItem != null && slimefunItem.getId().equals("EMC_DIAMOND")) {
                count += item.getAmount();
            }
        }
        return count;
    }
}
