package com.renlario.goatindustries;

import java.nio.file.Path;
import java.util.List;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems.AContainer;
import me.mrCookieSlime.Slimefun.api.BlockStorage;
import me.mrCookieSlime.Slimefun.api.inventory.BlockMenu;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

/** The stand-in server started as the README's start does, in a test's folder. */
final class TestServer implements AutoCloseable {

    final StandInServer server;

    TestServer(Path folder) throws Exception {
        this(folder, StandInServer.defaultPluginList());
    }

    TestServer(Path folder, List<String> pluginList) throws Exception {
        // If starting throws, the constructor fails and try-with-resources never calls close.
        server = StandInServer.start(folder.toFile(), pluginList);
    }

    /** Starts the server and runs its first tick, where the plugin's startup runs. */
    static TestServer started(Path folder) throws Exception {
        TestServer test = new TestServer(folder);
        test.ticks(1);
        return test;
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
        }
    }

    JavaPlugin plugin() {
        return (JavaPlugin) server.getPluginManager().getPlugin("GOATIndustries");
    }

    /**
     * Any logged line that contains the text counts, including longer messages, and case matters.
     */
    boolean logged(String text) {
        return server.getLog().stream().anyMatch(line -> line.contains(text));
    }

    void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    /** A copy of the registered Slimefun item's stack, with the given amount. */
    static ItemStack item(String id, int amount) {
        // getItem returns the registered stack itself, so without the clone setAmount would change
        // it for every later lookup. An unregistered ID makes getById return null and this line
        // throw NullPointerException.
        ItemStack item = SlimefunItem.getById(id).getItem().clone();
        item.setAmount(amount);
        return item;
    }

    /** A player places the machine at 5 64 5; returns its block. */
    Block placeMachine(String id) {
        Block block = server.getWorld().getBlockAt(5, 64, 5);
        // The block's material is not set here; only listeners such as Slimefun's react, recording
        // the item for this block in BlockStorage.
        call(new BlockPlaceEvent(block, item(id, 1), server.join("Builder")));
        return block;
    }

    static BlockMenu menu(Block block) {
        return BlockStorage.getInventory(block);
    }

    /** Runs Slimefun ticks of 10 server ticks, each after the machine's charge was set full or empty. */
    void slimefunTicks(Block block, int count, boolean charged) {
        // The block must have been placed first so that an ID is stored for it. The cast fails for
        // an item that is not an AContainer.
        AContainer machine = (AContainer) SlimefunItem.getById(BlockStorage.getLocationInfo(block.getLocation()).getString("id"));
        for (int i = 0; i < count; i++) {
            // Charge is reset before every step, so each machine tick sees full or empty power
            // whatever the last tick consumed. For example, slimefunTicks(b, 3, true) runs 30
            // server ticks, which are three machine ticks, each starting at capacity. Ten matches
            // Slimefun's timer, which first fires after 10 ticks and then every 10.
            machine.setCharge(block.getLocation(), charged ? machine.getCapacity() : 0);
            ticks(10);
        }
    }

    @Override
    public void close() {
        StandInServer.stop(server);
    }
}
