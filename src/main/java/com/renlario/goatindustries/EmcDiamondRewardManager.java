/*
 * Watches players' EMC balances as read from EMCTech and gives each player a single EMC Diamond
 * once the balance reaches the threshold. The constructor prepares a YAML record of who has
 * already been rewarded, moves older records from the main config into it, and finds EMCTech's
 * balance lookup by reflection. start() must then be called to hook player joins and launch a
 * repeating sweep of online players. Both paths lead into checkPlayer, which skips recorded
 * players, reads the balance and calls rewardPlayer, where the record is saved before the item is
 * handed out.
 */
package com.renlario.goatindustries;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/** Grants the EMC Diamond once to each player whose EMCTech balance reaches one billion. */
public final class EmcDiamondRewardManager implements Listener {
    /**
     * A balance at or above this value earns the reward; it is compared as a double because the
     * reflected balance may be any Number type.
     */
    private static final double REWARD_THRESHOLD = 1_000_000_000D;
    /**
     * 200 server ticks, which is the ten seconds quoted in the startup log at the normal 20 ticks
     * per second.
     */
    private static final long CHECK_INTERVAL_TICKS = 200L;
    private static final String EMC_STORAGE_CLASS = "io.github.sefiraat.emctech.emc.EmcStorage";
    private static final String ACHIEVED_FILE_NAME = "emcachieved.yml";
    /**
     * Prefix for per-player keys, so a player's record sits at this prefix plus the UUID string,
     * e.g. "claimed.<uuid>: true".
     */
    private static final String REWARD_DATA_PATH = "claimed.";

    private final JavaPlugin plugin;
    private final ItemStack emcDiamond;
    private final Method getEmcMethod;
    private final File achievedFile;
    private final YamlConfiguration achievedData;
    /**
     * In-memory guard against double rewards within one run; it is checked before the YAML data
     * and is claimed first in rewardPlayer.
     */
    private final Set<UUID> rewardedThisSession = new HashSet<>();
    /**
     * Set on the first failed balance read so a broken lookup logs one error rather than one per
     * player per sweep; it is never cleared, so later failures stay silent.
     */
    private boolean apiFailureLogged;

    public EmcDiamondRewardManager(JavaPlugin plugin, Plugin emcTech, ItemStack emcDiamond) throws ReflectiveOperationException, IOException {
        this.plugin = plugin;
        // Copied so later changes to the caller's stack do not alter what is handed out.
        this.emcDiamond = emcDiamond.clone();

        File pluginFolder = plugin.getDataFolder();
        if (!pluginFolder.exists() && !pluginFolder.mkdirs()) {
            throw new IOException("Could not create the G.O.A.T. Industries plugin folder.");
        }

        achievedFile = new File(pluginFolder, ACHIEVED_FILE_NAME);
        if (!achievedFile.exists() && !achievedFile.createNewFile()) {
            throw new IOException("Could not create " + ACHIEVED_FILE_NAME + '.');
        }
        achievedData = YamlConfiguration.loadConfiguration(achievedFile);
        // Runs after loading so legacy claims are merged into the existing records instead of
        // replacing them when saved.
        migrateLegacyAchievements();

        // Loaded through EMCTech's own class loader because the storage class belongs to that
        // plugin; a missing class or method aborts construction with a reflective exception.
        Class<?> emcStorageClass = Class.forName(EMC_STORAGE_CLASS, true, emcTech.getClass().getClassLoader());
        getEmcMethod = emcStorageClass.getMethod("getEmc", UUID.class);
    }

    /**
     * Copies true-valued entries from the old config section into the dedicated file, skipping
     * players already recorded there, then deletes the old section so this runs only once. The
     * file is written only when something new was copied, but the config is saved whenever the old
     * section existed.
     */
    private void migrateLegacyAchievements() throws IOException {
        String legacyPath = "rewards.emc-diamond.claimed";
        ConfigurationSection legacyClaims = plugin.getConfig().getConfigurationSection(legacyPath);
        if (legacyClaims == null) {
            return;
        }

        boolean copied = false;
        // getKeys(false) lists only direct children, one per player UUID string.
        for (String playerId : legacyClaims.getKeys(false)) {
            if (!legacyClaims.getBoolean(playerId, false) || achievedData.getBoolean(REWARD_DATA_PATH + playerId, false)) {
                continue;
            }
            achievedData.set(REWARD_DATA_PATH + playerId, true);
            copied = true;
        }

        if (copied) {
            achievedData.save(achievedFile);
        }
        plugin.getConfig().set(legacyPath, null);
        plugin.saveConfig();
        plugin.getLogger().info("[G.O.A.T. Industries] Migrated previous EMC Diamond achievement records to " + ACHIEVED_FILE_NAME + '.');
    }

    public void start() {
        Bukkit.getPluginManager().registerEvents(this, plugin);
        // The first sweep runs one tick after start, then one every CHECK_INTERVAL_TICKS.
        Bukkit.getScheduler().runTaskTimer(plugin, this::checkOnlinePlayers, 1L, CHECK_INTERVAL_TICKS);
        plugin.getLogger().info("[G.O.A.T. Industries] EMC Diamond reward monitoring started (checking every 10 seconds).");
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Checked on a later tick through the scheduler rather than inside the join event itself.
        Bukkit.getScheduler().runTask(plugin, () -> checkPlayer(event.getPlayer()));
    }

    private void checkOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            checkPlayer(player);
        }
    }

    private void checkPlayer(Player player) {
        UUID playerId = player.getUniqueId();
        if (hasReceivedReward(playerId)) {
            return;
        }

        double playerEmc;
        try {
            // The null receiver means getEmc is called as a static method; if it is not static,
            // the resulting exception is caught below like any other lookup failure.
            Object returnedEmc = getEmcMethod.invoke(null, playerId);
            if (!(returnedEmc instanceof Number number)) {
                throw new IllegalStateException("EMCTech returned a non-numeric EMC balance.");
            }
            playerEmc = number.doubleValue();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!apiFailureLogged) {
                apiFailureLogged = true;
                plugin.getLogger().log(Level.SEVERE, "[G.O.A.T. Industries] Could not read player EMC from EMCTech. EMC Diamond rewards are paused.", exception);
            }
            return;
        }

        // E.g. a balance of 999,999,999.5 is skipped, while exactly 1,000,000,000 is rewarded.
        if (playerEmc < REWARD_THRESHOLD) {
            return;
        }
        rewardPlayer(player);
    }

    private boolean hasReceivedReward(UUID playerId) {
        return rewardedThisSession.contains(playerId) || achievedData.getBoolean(REWARD_DATA_PATH + playerId, false);
    }

    private void rewardPlayer(Player player) {
        UUID playerId = player.getUniqueId();
        // add returns false when the UUID is already present, so a second call in the same run
        // hands out nothing.
        if (!rewardedThisSession.add(playerId)) {
            return;
        }

        achievedData.set(REWARD_DATA_PATH + playerId, true);
        // The record is saved before the item is given, so a restart after this point cannot cause
        // a second reward; if the save fails, both marks are rolled back and the player stays
        // eligible for the next check.
        try {
            achievedData.save(achievedFile);
        } catch (IOException exception) {
            rewardedThisSession.remove(playerId);
            achievedData.set(REWARD_DATA_PATH + playerId, null);
            plugin.getLogger().log(Level.SEVERE, "[G.O.A.T. Industries] Could not save the EMC Diamond achievement for " + player.getName() + ". The reward was not issued.", exception);
            return;
        }

        PlayerInventory inventory = player.getInventory();
        // firstEmpty returns -1 when the inventory is full, and the diamond is then dropped at the
        // player's location instead.
        int emptySlot = inventory.firstEmpty();
        if (emptySlot >= 0) {
            // A fresh clone for each award keeps handed-out stacks separate from the template.
            inventory.setItem(emptySlot, emcDiamond.clone());
        } else {
            player.getWorld().dropItemNaturally(player.getLocation(), emcDiamond.clone());
        }

        player.sendMessage("Congratulations on achieving 1 Billion EMC!");
        plugin.getLogger().info("[G.O.A.T. Industries] Awarded an EMC Diamond to " + player.getName() + '.');
    }
}
