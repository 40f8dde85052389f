/*
 * Checks that the GOATIndustries plugin waits for the first server tick, then either confirms
 * every required addon and item ID and registers its own content, or logs each missing addon or
 * item and disables itself. Each test starts a fresh TestServer in its own temporary folder,
 * sometimes with an edited plugin list, and runs one tick. It then judges the result only by
 * substrings of the server log, the plugin's enabled flag and whether GOAT_TROPHY is in the
 * Slimefun registry.
 */
package com.renlario.goatindustries;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** The startup check. */
class StartupTest {

    /**
     * JUnit injects a new empty directory into each test's instance, so no two servers share a
     * folder.
     */
    @TempDir
    Path folder;

    @Test
    void allDependenciesPresentConfirmsEachAddonAndRegistersContent() throws Exception {
        try (TestServer test = new TestServer(folder)) {
            assertTrue(test.plugin().isEnabled());
            // The plugin is already enabled but has logged nothing of its check, which shows the
            // check is deferred to the first tick.
            assertFalse(test.logged("Running startup dependency checks."), "the check waits for the first tick");

            test.ticks(1);

            assertTrue(test.logged("Crystamae Historia successfully confirmed."));
            assertTrue(test.logged("EMCTech successfully confirmed."));
            // 14 and 152 are the counts for the full default plugin list; they must follow any
            // change to the addons or item IDs the plugin requires.
            assertTrue(test.logged("All 14 addons and all 152 required item IDs were successfully confirmed."));
            assertTrue(test.logged("Content and EMC Diamond reward monitoring loaded successfully."));
            assertTrue(test.plugin().isEnabled());
            // GOAT_TROPHY exists only once the check has passed; the failing tests expect it to be
            // absent.
            assertNotNull(SlimefunItem.getById("GOAT_TROPHY"));
        }
    }

    @Test
    void missingAddonAndMissingItemAreEachLoggedAndDisableThePlugin() throws Exception {
        // The trailing space in the prefix keeps plugins whose names only begin with DankTech2 in
        // the list. The replace matches UU_MATTER only with a space on each side, and it removes
        // just that one ID from its line.
        List<String> plugins = StandInServer.defaultPluginList().stream()
                .filter(line -> !line.startsWith("DankTech2 "))
                .map(line -> line.replace(" UU_MATTER ", " "))
                .toList();
        try (TestServer test = new TestServer(folder, plugins)) {
            test.ticks(1);

            assertTrue(test.logged("Missing addon: DankTech2 (plugin 'DankTech2' is not installed)"));
            // Each item of a missing addon is still reported, so dropping DankTech2 also yields
            // item lines for it.
            assertTrue(test.logged("Missing item | addon=DankTech2 | item=Dank Pack Tier 9 | id=DK2_PACK_9"));
            assertTrue(test.logged("Missing item | addon=LiteXpansion | item=UU Matter | id=UU_MATTER"));
            assertFalse(test.logged("LiteXpansion successfully confirmed."));
            // 12 of 14: DankTech2 is absent and LiteXpansion lacks one item, so one missing item
            // is enough to leave an addon unconfirmed.
            assertTrue(test.logged("Successfully confirmed 12 of 14 addons."));
            assertFalse(test.plugin().isEnabled());
            assertNull(SlimefunItem.getById("GOAT_TROPHY"));
        }
    }

    @Test
    void disabledAddonCountsAsMissing() throws Exception {
        try (TestServer test = new TestServer(folder)) {
            // Networks is disabled after startup but before the first tick, so the check must read
            // the enabled state when it runs. The log wording tells a disabled plugin apart from
            // one that is not installed.
            test.server.getPluginManager().disablePlugin(test.server.getPluginManager().getPlugin("Networks"));
            test.ticks(1);

            assertTrue(test.logged("Missing addon: Networks (plugin 'Networks' is installed but disabled)"));
            assertTrue(test.logged("Successfully confirmed 13 of 14 addons."));
            assertFalse(test.plugin().isEnabled());
        }
    }

    @Test
    void missingSlimefunIsLoggedAndDisablesThePlugin() throws Exception {
        List<String> plugins = StandInServer.defaultPluginList().stream()
                .filter(line -> !line.startsWith("Slimefun "))
                .toList();
        try (TestServer test = new TestServer(folder, plugins)) {
            test.ticks(1);

            assertTrue(test.logged("Slimefun is missing or disabled; item checks cannot run."));
            // contains is case-sensitive, so this rules out the per-addon and all-confirmed lines
            // but not a summary that begins "Successfully confirmed".
            assertFalse(test.logged("successfully confirmed"));
            assertFalse(test.plugin().isEnabled());
        }
    }
}
