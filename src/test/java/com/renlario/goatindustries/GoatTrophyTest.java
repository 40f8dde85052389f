/*
 * Exercises the G.O.A.T. Trophy through the events a player would cause. A right-click on the top
 * of a netherite pyramid places the trophy as an ItemDisplay with an Interaction hitbox at the
 * same spot. Clicking or hitting that hitbox recovers it, and block placements into its space are
 * refused. The helpers build the pyramid, give a player named Champion a stack of trophies in the
 * main hand, and find the hitbox among the world's entities. Every assertion on entity counts
 * relies on the world holding nothing but what the trophy spawns.
 */
package com.renlario.goatindustries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Placing, recovering and guarding the G.O.A.T. Trophy. */
class GoatTrophyTest {

    @TempDir
    Path folder;

    @Test
    void rightClickingACompletePyramidPlacesTheTrophyOnce() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block top = pyramid(test.server.getWorld(), 70);
            Player player = holdingTrophies(test, 2);

            // Placing takes one trophy from the held stack of two.
            PlayerInteractEvent click = rightClick(test, player, top);

            assertTrue(click.isCancelled());
            assertEquals(1, player.getInventory().getItemInMainHand().getAmount());
            List<Entity> entities = test.server.getWorld().getEntities();
            // There are exactly two entities: the display first and the hitbox second, in the
            // order getEntities returns them.
            assertEquals(2, entities.size());
            ItemDisplay display = (ItemDisplay) entities.get(0);
            // The display is centred on the block above the top, at a height of 71 + 0.15 for a
            // top at 70.
            assertEquals(new Location(test.server.getWorld(), 0.5, 71.15, 0.5), display.getLocation());
            assertEquals("GOAT_TROPHY", SlimefunItem.getByItem(display.getItemStack()).getId());
            assertEquals(1, display.getItemStack().getAmount(), "placed from 2, the display holds one");
            assertEquals(display.getLocation(), entities.get(1).getLocation());
            assertTrue(entities.get(1) instanceof Interaction);

            // A second click on the same pyramid spawns nothing, spends nothing and answers in
            // yellow.
            rightClick(test, player, top);
            assertEquals(2, test.server.getWorld().getEntities().size());
            assertEquals(1, player.getInventory().getItemInMainHand().getAmount());
            assertEquals(ChatColor.YELLOW + "A G.O.A.T. Trophy is already placed on this pyramid.", last(player));
        }
    }

    @Test
    void incompletePyramidsAreRefusedInRedWithTheHintInGrayAndNothingSpent() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            World world = test.server.getWorld();
            Block top = pyramid(world, 70);
            // The bottom layer is the 9 by 9 square at 70 - 4, and (4, 66, -4) is one of its
            // corners, so a single stone block makes the pyramid incomplete.
            world.getBlockAt(4, 66, -4).setType(Material.STONE);
            // With its top at -61, this pyramid's bottom layer reaches y -65, and the test treats
            // that position as too low.
            Block belowMinimum = pyramid(world, -61);
            Player player = holdingTrophies(test, 1);

            rightClick(test, player, top);
            rightClick(test, player, belowMinimum);

            // Each refusal sends two messages, a red reason and then a gray hint, so even indexes
            // are red and odd ones gray.
            assertEquals(4, player.getMessages().size());
            for (int i = 0; i < 4; i++) {
                ChatColor color = i % 2 == 0 ? ChatColor.RED : ChatColor.GRAY;
                assertTrue(player.getMessages().get(i).startsWith(color.toString()));
            }
            assertTrue(world.getEntities().isEmpty());
            assertEquals(1, player.getInventory().getItemInMainHand().getAmount());
        }
    }

    @Test
    void theTrophyIsNeverUsedAsASpawnEgg() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Player player = holdingTrophies(test, 1);
            // The trophy item is a goat spawn egg, as the recovery test shows; its right-click
            // into the air is cancelled and no entity appears.
            PlayerInteractEvent click = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, null, EquipmentSlot.HAND);
            test.call(click);

            assertTrue(click.isCancelled());
            assertTrue(test.server.getWorld().getEntities().isEmpty());
        }
    }

    @Test
    void clickingOrHittingTheHitboxGivesOneTrophyBackUnlessAnotherListenerCancelled() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block top = pyramid(test.server.getWorld(), 70);
            Player player = holdingTrophies(test, 3);
            rightClick(test, player, top);
            // A protection plugin refuses both at a lower priority.
            PlayerInteractEntityEvent refusedClick = new PlayerInteractEntityEvent(player, hitbox(test));
            refusedClick.setCancelled(true);
            EntityDamageByEntityEvent refusedHit = new EntityDamageByEntityEvent(player, hitbox(test));
            refusedHit.setCancelled(true);
            test.call(refusedClick);
            test.call(refusedHit);
            // The pre-cancelled events change nothing: both entities stay, and the hand keeps the
            // two trophies left after placing.
            assertEquals(2, test.server.getWorld().getEntities().size());
            assertEquals(2, player.getInventory().getItemInMainHand().getAmount());

            PlayerInteractEntityEvent click = new PlayerInteractEntityEvent(player, hitbox(test));
            test.call(click);

            assertTrue(click.isCancelled());
            assertTrue(test.server.getWorld().getEntities().isEmpty());
            // Slot 0 holds the main-hand stack here, so the recovered trophy joins it: 2 + 1 = 3.
            assertEquals("GOAT_TROPHY", SlimefunItem.getByItem(player.getInventory().getItem(0)).getId());
            assertEquals(3, player.getInventory().getItem(0).getAmount(), "placed from 3, one is handed back");
            assertEquals(ChatColor.GOLD + "You recovered the G.O.A.T. Trophy.", last(player));

            rightClick(test, player, top);
            // Damage from an Item entity rather than a player neither recovers the trophy nor is
            // cancelled.
            EntityDamageByEntityEvent byItem = new EntityDamageByEntityEvent(new Item(top.getLocation()), hitbox(test));
            test.call(byItem);
            assertFalse(byItem.isCancelled());
            assertEquals(2, test.server.getWorld().getEntities().size());

            // A player's hit recovers the trophy just as a click does: both entities go and the
            // stack is back to 3.
            EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player, hitbox(test));
            test.call(hit);
            assertTrue(hit.isCancelled());
            assertTrue(test.server.getWorld().getEntities().isEmpty());
            assertEquals(3, player.getInventory().getItem(0).getAmount());
        }
    }

    @Test
    void recoveryWithoutDisplayGivesAFreshTrophyDroppedWhenTheInventoryIsFull() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block top = pyramid(test.server.getWorld(), 70);
            Player player = holdingTrophies(test, 1);
            rightClick(test, player, top);
            // Removes only the display and leaves the hitbox, so recovery cannot hand back the
            // display's own item.
            test.server.getWorld().getEntities().get(0).remove();
            // Full stacks of stone in all 36 slots force the returned trophy to be dropped.
            for (int slot = 0; slot < 36; slot++) {
                player.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
            }

            test.call(new PlayerInteractEntityEvent(player, hitbox(test)));

            Item drop = (Item) test.server.getWorld().getEntities().get(0);
            // The hitbox is gone, and the single remaining entity is the dropped trophy, a goat
            // spawn egg.
            assertEquals(1, test.server.getWorld().getEntities().size());
            assertEquals(Material.GOAT_SPAWN_EGG, drop.getItemStack().getType());
            PlayerInteractEvent placeAgain = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, top, EquipmentSlot.OFF_HAND);
            player.getInventory().setItemInOffHand(drop.getItemStack());
            // The pyramid is free again, so placing this dropped item from the off hand empties
            // that hand, which shows it counts as a trophy.
            test.call(placeAgain);
            assertEquals(Material.AIR, player.getInventory().getItemInOffHand().getType(), "the fresh trophy is a trophy");
        }
    }

    @Test
    void blocksCannotBePlacedInTheTrophysSpace() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            World world = test.server.getWorld();
            Block top = pyramid(world, 70);
            Player player = holdingTrophies(test, 1);
            rightClick(test, player, top);

            // (0, 71, 0) is the block directly above the top, where the display stands; the block
            // above that is outside the guarded space.
            BlockPlaceEvent inside = new BlockPlaceEvent(world.getBlockAt(0, 71, 0), new ItemStack(Material.STONE), player);
            BlockPlaceEvent above = new BlockPlaceEvent(world.getBlockAt(0, 72, 0), new ItemStack(Material.STONE), player);
            test.call(inside);
            test.call(above);

            assertTrue(inside.isCancelled());
            assertEquals(ChatColor.RED + "You cannot place a block inside the space occupied by the G.O.A.T. Trophy.", last(player));
            assertFalse(above.isCancelled());
        }
    }

    /** Builds the five netherite layers below the top block at 0 y 0 and returns the top block. */
    private static Block pyramid(World world, int topY) {
        // Layer n lies at topY - n and covers x and z from -n to n, so layer 0 is the single top
        // block and layer 4 is a 9 by 9 square.
        for (int layer = 0; layer < 5; layer++) {
            for (int x = -layer; x <= layer; x++) {
                for (int z = -layer; z <= layer; z++) {
                    world.getBlockAt(x, topY - layer, z).setType(Material.NETHERITE_BLOCK);
                }
            }
        }
        return world.getBlockAt(0, topY, 0);
    }

    private static Player holdingTrophies(TestServer test, int amount) {
        Player player = test.server.join("Champion");
        player.getInventory().setItemInMainHand(TestServer.item("GOAT_TROPHY", amount));
        return player;
    }

    private static PlayerInteractEvent rightClick(TestServer test, Player player, Block block) {
        PlayerInteractEvent click = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND);
        test.call(click);
        return click;
    }

    private static Interaction hitbox(TestServer test) {
        // Throws if no Interaction exists, so a test fails at once when the hitbox is missing.
        return (Interaction) test.server.getWorld().getEntities().stream()
                .filter(entity -> entity instanceof Interaction).findFirst().orElseThrow();
    }

    private static String last(Player player) {
        // Needs at least one received message, because get throws on an empty list.
        return player.getMessages().get(player.getMessages().size() - 1);
    }
}
