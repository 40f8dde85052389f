/*
 * Checks what the plugin registers at startup and what happens when a required item is absent. The
 * first test covers item groups and their order, recipe shapes and stack sizes, machine recipe
 * counts, the recipes added to Supreme's magical machines, and the trophy as the last enabled item
 * with its nine ingredients. The second covers the log filter. The first two tests start a normal
 * test server, while the last builds one from an edited plugin list.
 */
package com.renlario.goatindustries;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import com.github.relativobr.supreme.machine.ElectricMagicalMachine;
import com.github.relativobr.supreme.machine.multiblock.MultiBlockMagicalFabricator;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.groups.SubItemGroup;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.core.attributes.Radioactivity;
import io.github.thebusybiscuit.slimefun4.implementation.Slimefun;
import io.github.thebusybiscuit.slimefun4.implementation.items.RadioactiveItem;
import io.github.thebusybiscuit.slimefun4.implementation.items.blocks.UnplaceableBlock;
import me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems.AContainer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Content registration. */
class RegistrationTest {

    @TempDir
    Path folder;

    @Test
    void registersGroupsItemsMachinesAndTheTrophyLast() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            SubItemGroup trophyGroup = (SubItemGroup) SlimefunItem.getById("GOAT_TROPHY").getItemGroup();
            assertEquals("goatindustries:goat_trophy", trophyGroup.getKey().toString());
            assertEquals("\u00A76G.O.A.T. Industries", trophyGroup.getParent().getIcon().getItemMeta().getDisplayName());
            assertEquals(List.of("goat_trophy", "machines", "resources"),
                    trophyGroup.getParent().getSubGroups().stream().map(group -> group.getKey().key()).toList());
            // The trophy group lists the pyramid instructions before the trophy.
            assertEquals(List.of(SlimefunItem.getById("GOAT_PYRAMID_INSTRUCTIONS"), SlimefunItem.getById("GOAT_TROPHY")),
                    trophyGroup.getItems());
            // EMC_DIAMOND is registered with the NULL recipe type rather than a crafting recipe.
            assertSame(RecipeType.NULL, SlimefunItem.getById("EMC_DIAMOND").getRecipeType());

            assertEquals(9, SlimefunItem.getById("GOAT_UNIVERSAL_POWER_CORE").getRecipe().length);
            // The spaceball uses 64 of seven ingredients and 1 each of the items at indexes 4 and
            // 8.
            assertArrayEquals(new int[] {64, 64, 64, 64, 1, 64, 64, 64, 1}, amounts("GOAT_GALACTIC_SPACEBALL"));
            // Indexes 0, 2, 4, 6 and 8 are the corners and centre of the 3 by 3 grid, each holding
            // 64; the other four slots are empty.
            assertArrayEquals(new int[] {64, 0, 64, 0, 64, 0, 64, 0, 64}, amounts("GOAT_SUPER_DAXI"));
            assertInstanceOf(UnplaceableBlock.class, SlimefunItem.getById("GOAT_SUPER_DAXI"));

            SlimefunItem core = SlimefunItem.getById("GOAT_SUPER_SUPREME_CORE");
            assertSame(MultiBlockMagicalFabricator.getMachine(), core.getRecipeType());
            for (String machineId : List.of("SUPREME_ELECTRIC_MAGICAL_I", "SUPREME_ELECTRIC_MAGICAL_II", "SUPREME_ELECTRIC_MAGICAL_III")) {
                ElectricMagicalMachine machine = (ElectricMagicalMachine) SlimefunItem.getById(machineId);
                // Each Supreme electric magical tier gains exactly one machine recipe, and its
                // first output is the Super Supreme Core.
                assertEquals(1, machine.machineRecipes.size());
                assertSame(core, SlimefunItem.getByItem(machine.machineRecipes.get(0).getOutput()[0]));
            }

            assertEquals(7, ((AContainer) SlimefunItem.getById("GOAT_DYNAMIC_CRYSTAL_FORMER")).getMachineRecipes().size());
            assertEquals(1, ((AContainer) SlimefunItem.getById("GOAT_IMPLOSIVE_PRESS")).getMachineRecipes().size());
            assertInstanceOf(AContainer.class, SlimefunItem.getById("GOAT_NUCLEAR_COMPRESSOR"));
            assertSame(Radioactivity.VERY_DEADLY,
                    ((RadioactiveItem) SlimefunItem.getById("GOAT_NUCLEAR_UU_MATTER")).getRadioactivity());

            // The registry list keeps registration order, so the trophy registered last sits at
            // its end.
            List<SlimefunItem> items = Slimefun.getRegistry().getEnabledSlimefunItems();
            SlimefunItem trophy = items.get(items.size() - 1);
            assertEquals("GOAT_TROPHY", trophy.getId());
            assertSame(RecipeType.ENHANCED_CRAFTING_TABLE, trophy.getRecipeType());
            // The nine ingredients are listed in recipe-array order.
            assertEquals(List.of("GOAT_SUPER_DAXI", "IE_INFINITY_SINGULARITY_REACTOR", "GOAT_SUPER_SUPREME_CORE",
                    "GOAT_IMPLOSIVE_COBBLESTONE", "GOAT_NUCLEAR_UU_MATTER", "GOAT_GALACTIC_SPACEBALL",
                    "GOAT_UNIVERSAL_POWER_CORE", "GOAT_OMEGA_SUPERCRYSTAL", "EMC_DIAMOND"),
                    Arrays.stream(trophy.getRecipe()).map(item -> SlimefunItem.getByItem(item).getId()).toList());
        }
    }

    @Test
    void runtimeRegistrationNoticesAreFilteredFromThePluginLog() throws Exception {
        try (TestServer test = TestServer.started(folder)) {
            // Startup produced no such line in the captured log.
            assertFalse(test.logged("Item was registered during runtime."));
            LogRecord notice = new LogRecord(Level.INFO, "GOAT_TROPHY: Item was registered during runtime.");
            LogRecord warning = new LogRecord(Level.WARNING, notice.getMessage());
            // The filter drops the runtime-registration notice only at INFO; the same text at
            // WARNING still passes.
            assertFalse(test.plugin().getLogger().getFilter().isLoggable(notice));
            assertTrue(test.plugin().getLogger().getFilter().isLoggable(warning));
        }
    }

    @Test
    void missingIngredientStopsRegistrationWithItsIdAndDisablesThePlugin() throws Exception {
        // Drops SUPREME_VENTUS_GENERATOR from every line of the default plugin list; matching with
        // the surrounding spaces removes only the whole id.
        List<String> plugins = StandInServer.defaultPluginList().stream()
                .map(line -> line.replace(" SUPREME_VENTUS_GENERATOR ", " "))
                .toList();
        try (TestServer test = new TestServer(folder, plugins)) {
            // One tick lets startup run, and registration fails there on the missing ingredient.
            test.ticks(1);

            assertTrue(test.logged("Required Implosive Press ingredient is not registered: SUPREME_VENTUS_GENERATOR"));
            assertTrue(test.logged("Could not register G.O.A.T. Industries content or EMC rewards."));
            // The failure disables the plugin and leaves the trophy unregistered.
            assertFalse(test.plugin().isEnabled());
            assertNull(SlimefunItem.getById("GOAT_TROPHY"));
        }
    }

    private static int[] amounts(String id) {
        // Null recipe entries become 0, so the array always has one value per recipe slot.
        return Arrays.stream(SlimefunItem.getById(id).getRecipe()).mapToInt(item -> item == null ? 0 : item.getAmount()).toArray();
    }
}
