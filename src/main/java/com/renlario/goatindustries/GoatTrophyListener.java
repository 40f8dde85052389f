/*
 * Lets a player set a marked goat spawn egg as a trophy on top of a valid pyramid and take it back
 * later. Right-clicking a pyramid block with the marked egg spawns a persistent ItemDisplay
 * showing one copy of the egg and an Interaction hitbox at the same point, and then takes one egg
 * from the hand. Each of the three object kinds carries its own plugin-scoped marker byte.
 * Clicking or hitting the hitbox finds the tagged display nearby, removes both entities and gives
 * the egg back. A block-place guard keeps the cell that holds the display empty.
 */
package com.renlario.goatindustries;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class GoatTrophyListener implements Listener {
    private final JavaPlugin plugin;
    /**
     * Marker key for trophy items. Displays and hitboxes use the two keys below, so each marker
     * only counts on the kind of object whose check reads it.
     */
    private final NamespacedKey itemKey;
    private final NamespacedKey displayKey;
    private final NamespacedKey interactionKey;

    public GoatTrophyListener(JavaPlugin plugin) {
        this.plugin = plugin;
        this.itemKey = new NamespacedKey(plugin, "goat_trophy");
        this.displayKey = new NamespacedKey(plugin, "placed_goat_trophy");
        this.interactionKey = new NamespacedKey(plugin, "goat_trophy_interaction");
    }

    /**
     * Runs at HIGHEST without ignoreCancelled, so it still acts when an earlier listener cancelled
     * the click. The trophy is read from whichever hand fired the event, off hand included.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTrophyInteract(PlayerInteractEvent event) {
        ItemStack heldItem = getHeldItem(event.getPlayer().getInventory(), event.getHand());
        if (!isTrophy(heldItem)) {
            return;
        }

        // Cancelled for every action once a trophy is held, including air clicks and left clicks,
        // so the egg never works as a normal spawn egg; only a right click on a block goes on to
        // placement.
        event.setCancelled(true);
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) {
            return;
        }

        Block clickedBlock = event.getClickedBlock();
        if (!PyramidStructure.isValidPyramid(clickedBlock)) {
            event.getPlayer().sendMessage(ChatColor.RED
                    + "The G.O.A.T. Trophy requires a complete five-tier Netherite pyramid.");
            event.getPlayer().sendMessage(ChatColor.GRAY
                    + "Build layers of 9x9, 7x7, 5x5, 3x3, and 1x1 blocks, centered on one another.");
            return;
        }

        // Centre of the clicked block's top face, raised 0.15 above it. Clicking block (10, 64,
        // -3) puts the display at (10.5, 65.15, -2.5), inside cell (10, 65, -3), which
        // onBlockPlace then keeps free.
        Location displayLocation = clickedBlock.getLocation().add(0.5, 1.15, 0.5);
        // Searches one block each way of that point, so a second click on the same top block finds
        // the existing display and stops before anything spawns.
        if (hasTrophyAt(displayLocation)) {
            event.getPlayer().sendMessage(ChatColor.YELLOW
                    + "A G.O.A.T. Trophy is already placed on this pyramid.");
            return;
        }

        ItemDisplay display = null;
        Interaction hitbox = null;
        try {
            display = clickedBlock.getWorld().spawn(displayLocation, ItemDisplay.class);
            // The display holds one trophy, the one taken from the hand below.
            ItemStack displayedTrophy = heldItem.clone();
            displayedTrophy.setAmount(1);
            display.setItemStack(displayedTrophy);
            display.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.GROUND);
            display.setCustomName(ChatColor.GOLD + "G.O.A.T.");
            display.setCustomNameVisible(true);
            display.setPersistent(true);
            display.setInvulnerable(true);
            display.setSilent(true);
            // Only the display gets displayKey; recoverTrophy and both has-trophy checks find it
            // by this marker.
            display.getPersistentDataContainer().set(displayKey, PersistentDataType.BYTE, (byte) 1);

            // Spawned at the same point as the display, so recoverTrophy can search around the
            // hitbox to reach its display.
            hitbox = clickedBlock.getWorld().spawn(displayLocation, Interaction.class);
            hitbox.setInteractionWidth(1.25F);
            hitbox.setInteractionHeight(1.5F);
            hitbox.setResponsive(true);
            hitbox.setPersistent(true);
            hitbox.getPersistentDataContainer().set(interactionKey, PersistentDataType.BYTE, (byte) 1);

            // Runs last inside the try, after both spawns and the clone above, so a failed spawn
            // reaches the catch before anything leaves the hand.
            consumeOne(heldItem, event.getPlayer().getInventory(), event.getHand());
            event.getPlayer().sendMessage(ChatColor.GOLD
                    + "The G.O.A.T. Trophy has been placed. Congratulations!");
        } catch (RuntimeException exception) {
            // Undo any partially spawned entities so the item is not lost
            if (hitbox != null && hitbox.isValid()) {
                hitbox.remove();
            }
            if (display != null && display.isValid()) {
                display.remove();
            }
            plugin.getLogger().severe("Could not place the G.O.A.T. Trophy: " + exception.getMessage());
            event.getPlayer().sendMessage(ChatColor.RED
                    + "The G.O.A.T. Trophy could not be placed. Your item has not been consumed.");
        }
    }

    /**
     * Right-clicking a tagged hitbox cancels the interaction and returns the trophy. Clicks on
     * other entities, and events already cancelled, pass through untouched.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTrophyClicked(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Interaction hitbox) || !isTrophyHitbox(hitbox)) {
            return;
        }

        event.setCancelled(true);
        recoverTrophy(hitbox, event.getPlayer());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTrophyDamaged(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Interaction hitbox) || !isTrophyHitbox(hitbox)) {
            return;
        }
        // Only a player damager gets the trophy back; any other damage to the hitbox is neither
        // cancelled nor handled.
        if (!(event.getDamager() instanceof Player player)) {
            return;
        }

        event.setCancelled(true);
        recoverTrophy(hitbox, player);
    }

    /**
     * Stops a block from being placed in the cell that holds a trophy display, so the display is
     * never enclosed by a block.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Location placedLocation = event.getBlockPlaced().getLocation();
        if (!hasTrophyAtBlock(placedLocation)) {
            return;
        }

        event.setCancelled(true);
        event.getPlayer().sendMessage(ChatColor.RED
                + "You cannot place a block inside the space occupied by the G.O.A.T. Trophy.");
    }

    /**
     * Takes the item shown by the first tagged display found within two blocks of the hitbox. It
     * falls back to a freshly built trophy when no display is found or the shown item has lost its
     * marker, then removes both entities and hands the item to the player.
     */
    private void recoverTrophy(Interaction hitbox, Player player) {
        ItemDisplay display = findTrophyDisplay(hitbox.getLocation());
        ItemStack trophy = display == null ? createTrophyItem() : display.getItemStack().clone();
        if (!isTrophy(trophy)) {
            trophy = createTrophyItem();
        }
        // Forced to one so a recovery never hands out more than a single trophy.
        trophy.setAmount(1);

        if (display != null && display.isValid()) {
            display.remove();
        }
        hitbox.remove();

        giveTrophy(player, trophy);
        player.sendMessage(ChatColor.GOLD + "You recovered the G.O.A.T. Trophy.");
    }

    /**
     * A trophy must be a goat spawn egg with item meta whose itemKey marker is exactly 1; null,
     * other materials and unmarked eggs all fail.
     */
    private boolean isTrophy(ItemStack item) {
        if (item == null || item.getType() != Material.GOAT_SPAWN_EGG || !item.hasItemMeta()) {
            return false;
        }
        Byte marker = item.getItemMeta().getPersistentDataContainer()
                .get(itemKey, PersistentDataType.BYTE);
        return marker != null && marker == (byte) 1;
    }

    private boolean isPlacedTrophy(ItemDisplay display) {
        Byte marker = display.getPersistentDataContainer()
                .get(displayKey, PersistentDataType.BYTE);
        return marker != null && marker == (byte) 1;
    }

    private boolean isTrophyHitbox(Interaction hitbox) {
        Byte marker = hitbox.getPersistentDataContainer()
                .get(interactionKey, PersistentDataType.BYTE);
        return marker != null && marker == (byte) 1;
    }

    /**
     * Searches a box reaching two blocks each way and returns the first tagged display it meets.
     * Returns null when the location has no world or nothing matches.
     */
    private ItemDisplay findTrophyDisplay(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return null;
        }

        for (Entity entity : world.getNearbyEntities(location, 2.0D, 2.0D, 2.0D)) {
            if (entity instanceof ItemDisplay display && isPlacedTrophy(display)) {
                return display;
            }
        }
        return null;
    }

    private boolean hasTrophyAt(Location location) {
        for (Entity entity : location.getWorld().getNearbyEntities(location, 1.0D, 1.0D, 1.0D)) {
            if (entity instanceof ItemDisplay display && isPlacedTrophy(display)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches 0.75 around the cell centre, then compares floored block coordinates, so a display
     * only counts when it sits in this exact cell and not in a neighbour the box also touches.
     */
    private boolean hasTrophyAtBlock(Location blockLocation) {
        for (Entity entity : blockLocation.getWorld().getNearbyEntities(
                blockLocation.clone().add(0.5, 0.5, 0.5), 0.75D, 0.75D, 0.75D)) {
            if (entity instanceof ItemDisplay display && isPlacedTrophy(display)) {
                Location displayLocation = display.getLocation();
                if (displayLocation.getBlockX() == blockLocation.getBlockX()
                        && displayLocation.getBlockY() == blockLocation.getBlockY()
                        && displayLocation.getBlockZ() == blockLocation.getBlockZ()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new trophy with the gold name and the itemKey marker, so it passes isTrophy.
     */
    private ItemStack createTrophyItem() {
        ItemStack trophy = new ItemStack(Material.GOAT_SPAWN_EGG);
        ItemMeta meta = trophy.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "G.O.A.T. Trophy");
        meta.getPersistentDataContainer().set(itemKey, PersistentDataType.BYTE, (byte) 1);
        trophy.setItemMeta(meta);
        return trophy;
    }

    private void giveTrophy(Player player, ItemStack trophy) {
        if (trophy == null || trophy.getType() != Material.GOAT_SPAWN_EGG) {
            trophy = createTrophyItem();
        }

        // addItem returns the stacks that did not fit. An empty result means the trophy is in the
        // inventory; otherwise it is dropped at the player's position.
        if (player.getInventory().addItem(trophy).isEmpty()) {
            return;
        }

        player.getWorld().dropItemNaturally(player.getLocation(), trophy);
    }

    private ItemStack getHeldItem(PlayerInventory inventory, EquipmentSlot hand) {
        return hand == EquipmentSlot.OFF_HAND
                ? inventory.getItemInOffHand()
                : inventory.getItemInMainHand();
    }

    /**
     * Clears the hand slot when one or fewer remain, and otherwise lowers the held stack by one.
     * The hand passed in must be the one heldItem was read from.
     */
    private void consumeOne(ItemStack heldItem, PlayerInventory inventory, EquipmentSlot hand) {
        if (heldItem.getAmount() <= 1) {
            if (hand == EquipmentSlot.OFF_HAND) {
                inventory.setItemInOffHand(null);
            } else {
                inventory.setItemInMainHand(null);
            }
        } else {
            heldItem.setAmount(heldItem.getAmount() - 1);
        }
    }
}
