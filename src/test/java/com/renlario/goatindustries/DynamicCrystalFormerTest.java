/*
 * Drives the Dynamic Crystal Former on a test server: each test places the machine, puts crystals
 * into its menu by slot, advances charged Slimefun ticks and reads the slots back. Slot 22 shows
 * status, a black pane when idle and a clock while working, and slot 24 receives the product. The
 * input grid comes from DynamicCrystalCatalog, so the tests follow its slot order. The last test
 * calls the output slot's click handler directly with different cursor items.
 */
package com.renlario.goatindustries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu.AdvancedMenuClickHandler;
import me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ClickAction;
import me.mrCookieSlime.Slimefun.api.inventory.BlockMenu;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Dynamic Crystal Former. */
class DynamicCrystalFormerTest {

    @TempDir
    Path folder;

    @Test
    void nineCrystalsOfOneRarityMakeItsDynamicCrystalInThirtySeconds() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block block = test.placeMachine("GOAT_DYNAMIC_CRYSTAL_FORMER");
            BlockMenu menu = TestServer.menu(block);
            assertEquals(Material.ARROW, menu.getItemInSlot(5).getType());
            assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu.getItemInSlot(22).getType());
            assertNull(menu.getItemInSlot(24));
            fill(menu, DynamicCrystalCatalog.inputIds("RARE"));

            // Fifty-nine charged ticks leave the recipe one tick short: there is no product yet,
            // but the status slot has switched to the clock, so work is in progress.
            test.slimefunTicks(block, 59, true);
            assertNull(menu.getItemInSlot(24));
            assertEquals(Material.CLOCK, menu.getItemInSlot(22).getType());
            // The sixtieth tick finishes the craft; the test name counts these 60 ticks as thirty
            // seconds.
            test.slimefunTicks(block, 1, true);

            assertEquals(SlimefunItem.getById("GOAT_DYNAMIC_RARE_CRYSTAL"), SlimefunItem.getByItem(menu.getItemInSlot(24)));
            // One crystal per slot was enough, and the single craft empties every input slot.
            for (int slot : DynamicCrystalCatalog.inputSlots()) {
                assertNull(menu.getItemInSlot(slot));
            }
        }
    }

    @Test
    void crystalInTheWrongSlotMatchesNothing() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block block = test.placeMachine("GOAT_DYNAMIC_CRYSTAL_FORMER");
            BlockMenu menu = TestServer.menu(block);
            // The ids are copied into an ArrayList so that the swap writes to this copy and not to
            // the catalog's list.
            List<String> ids = new java.util.ArrayList<>(DynamicCrystalCatalog.inputIds("COMMON"));
            // Swaps the first two ids: the inner set puts id 0 at index 1 and returns the old id
            // 1, which the outer set then writes to index 0.
            ids.set(0, ids.set(1, ids.get(0)));
            fill(menu, ids);

            // 61 ticks is past the 60 a match would need, so an empty output and a still-filled
            // first slot show that the swapped order matched no recipe.
            test.slimefunTicks(block, 61, true);

            assertNull(menu.getItemInSlot(24));
            assertNotNull(menu.getItemInSlot(10));
        }
    }

    @Test
    void omegaSupercrystalNeedsTopAndBottomRowsAndAnEmptyMiddleRow() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block block = test.placeMachine("GOAT_DYNAMIC_CRYSTAL_FORMER");
            BlockMenu menu = TestServer.menu(block);
            List<String> ids = DynamicCrystalCatalog.OMEGA_SUPERCRYSTAL_INPUT_IDS;
            // These are the top row, 10 to 12, and the bottom row, 28 to 30, of the grid. They
            // take the six Omega inputs in list order, nine of each, while slot 20 in the middle
            // row must stay empty.
            int[] slots = {10, 11, 12, 28, 29, 30};
            for (int i = 0; i < slots.length; i++) {
                menu.replaceExistingItem(slots[i], TestServer.item(ids.get(i), 9));
            }
            menu.replaceExistingItem(20, new ItemStack(Material.STONE));

            // Stone in slot 20 breaks the pattern, so after two ticks all nine items are still in
            // slot 10.
            test.slimefunTicks(block, 2, true);
            assertEquals(9, menu.getItemInSlot(10).getAmount(), "a filled middle row matches nothing");

            menu.replaceExistingItem(20, null);
            // With the middle cleared, 60 ticks craft the supercrystal and consume all nine items
            // from slot 10.
            test.slimefunTicks(block, 60, true);

            assertEquals(SlimefunItem.getById("GOAT_OMEGA_SUPERCRYSTAL"), SlimefunItem.getByItem(menu.getItemInSlot(24)));
            assertNull(menu.getItemInSlot(10));
        }
    }

    @Test
    void outputSlotsLetItemsBeTakenOnlyWithAnEmptyCursor() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            Block block = test.placeMachine("GOAT_DYNAMIC_CRYSTAL_FORMER");
            // The handler at slot 25 is cast to the advanced type so that its overload taking the
            // inventory event and the cursor item can be called.
            AdvancedMenuClickHandler handler = (AdvancedMenuClickHandler) TestServer.menu(block).getMenuClickHandler(25);
            ClickAction click = new ClickAction(false, false);
            InventoryClickEvent event = new InventoryClickEvent(null);

            // A null cursor and an air cursor both count as empty and allow taking; a stone cursor
            // is refused, and so is the overload called without an event.
            assertTrue(handler.onClick(event, null, 25, null, click));
            assertTrue(handler.onClick(event, null, 25, new ItemStack(Material.AIR), click));
            assertFalse(handler.onClick(event, null, 25, new ItemStack(Material.STONE), click));
            assertFalse(handler.onClick(null, 25, null, click));
        }
    }

    /** One of each crystal, in the input slots in the order given. */
    private static void fill(BlockMenu menu, List<String> ids) {
        // Expects ids to have at least as many entries as there are input slots, because ids.get
        // throws otherwise; any extra ids are ignored.
        int[] slots = DynamicCrystalCatalog.inputSlots();
        for (int i = 0; i < slots.length; i++) {
            menu.replaceExistingItem(slots[i], TestServer.item(ids.get(i), 1));
        }
    }
}
