/*
 * Holds the fixed ids, names, textures, recipe ids, energy figures and slot layout for a
 * crystal-forming machine, its six rarity outputs and a supercrystal made from those outputs. The
 * only logic is in inputSlots, which copies the slot array, and in inputIds, which builds the nine
 * input ids for a rarity in CRYSTAL_TYPES order.
 */
package com.renlario.goatindustries;

import java.util.List;

public final class DynamicCrystalCatalog {

    private DynamicCrystalCatalog() {
    }

    public record CrystalOutput(
            String rarity,
            String id,
            String displayName,
            String textureUrl
    ) {
    }

    public static final String MACHINE_ID = "GOAT_DYNAMIC_CRYSTAL_FORMER";
    public static final String MACHINE_NAME = "Dynamic Crystal Former";
    public static final String MACHINE_MATERIAL = "DEEPSLATE_TILES";
    public static final String MACHINE_LORE = "Harnesses the power of the Crystae";

    /**
     * These are the same nine types DependencyCatalog uses, listed alphabetically here; this order
     * fixes the order of the inputIds results.
     */
    public static final List<String> CRYSTAL_TYPES = List.of(
            "ALCHEMICAL", "ANIMAL", "CELESTIAL", "ELEMENTAL",
            "HISTORICAL", "HUMAN", "MECHANICAL", "PHILOSOPHICAL", "VOID"
    );
    /**
     * Nine ids, two of which appear twice. Each of them is also in DependencyCatalog.items(), so
     * the verifier checks every one.
     */
    public static final List<String> MACHINE_RECIPE_IDS = List.of(
            "IE_VOID_SMELTERY", "IE_QUARRY_3", "IE_VOID_SMELTERY",
            "SUPREME_ELECTRIC_CORE_III", "IE_VOID_CAPACITOR", "SUPREME_ELECTRIC_CORE_III",
            "CRY_EXALTED_BEACON", "LAB_LASER_DRILL", "PLUTONIUM"
    );

    /**
     * There is one output per rarity, spelled as in DependencyCatalog, so each rarity value can be
     * passed to inputIds to get ids the catalog holds.
     */
    public static final List<CrystalOutput> OUTPUTS = List.of(
            new CrystalOutput("COMMON", "GOAT_DYNAMIC_COMMON_CRYSTAL", "Dynamic Common Crystal",
                    "https://textures.minecraft.net/texture/9be74f191e8aed6d7c2e45f97e798433e9ea40146f6498f844d4ecefe76392f"),
            new CrystalOutput("UNCOMMON", "GOAT_DYNAMIC_UNCOMMON_CRYSTAL", "Dynamic Uncommon Crystal",
                    "https://textures.minecraft.net/texture/17521ed24eb1e764442f13f5c02352ec04d3c35c36cca56b6c36487ec9189002"),
            new CrystalOutput("RARE", "GOAT_DYNAMIC_RARE_CRYSTAL", "Dynamic Rare Crystal",
                    "https://textures.minecraft.net/texture/969c103338745fa1b1832d66bc95f9c7e3110cb63abe22ff1c2e9b2eca1aeed6"),
            new CrystalOutput("EPIC", "GOAT_DYNAMIC_EPIC_CRYSTAL", "Dynamic Epic Crystal",
                    "https://textures.minecraft.net/texture/d0352a7a16d3edd503218a1db81db0793c225de8c4493db0b29c0daec6db40a5"),
            new CrystalOutput("MYTHICAL", "GOAT_DYNAMIC_MYTHICAL_CRYSTAL", "Dynamic Mythical Crystal",
                    "https://textures.minecraft.net/texture/32768a4dfd517d7aa52fe70bf29a741e551d4108379a34e3d5b0dcc658c54a73"),
            new CrystalOutput("UNIQUE", "GOAT_DYNAMIC_UNIQUE_CRYSTAL", "Dynamic Unique Crystal",
                    "https://textures.minecraft.net/texture/2024f3c5efa8dca8197cd7847e3f4103f9ab7d2b8044fb1833738a3e0bcc85b8")
    );

    public static final String DYNAMIC_CRYSTAL_LORE = "Harvested power from the crystals of the world";
    public static final String OMEGA_SUPERCRYSTAL_ID = "GOAT_OMEGA_SUPERCRYSTAL";
    public static final String OMEGA_SUPERCRYSTAL_NAME = "Omega Supercrystal";
    public static final String OMEGA_SUPERCRYSTAL_TEXTURE =
            "https://textures.minecraft.net/texture/609d6a348a9923ebbb3423b196973d495b1aa5c056e4b351b120d36d8331a542";
    public static final String OMEGA_SUPERCRYSTAL_LORE = "The Omega crystal is the ultimate power driver.";
    /**
     * Holds all six output ids, but in a different order from OUTPUTS, with UNIQUE second.
     */
    public static final List<String> OMEGA_SUPERCRYSTAL_INPUT_IDS = List.of(
            "GOAT_DYNAMIC_COMMON_CRYSTAL", "GOAT_DYNAMIC_UNIQUE_CRYSTAL",
            "GOAT_DYNAMIC_UNCOMMON_CRYSTAL", "GOAT_DYNAMIC_RARE_CRYSTAL",
            "GOAT_DYNAMIC_EPIC_CRYSTAL", "GOAT_DYNAMIC_MYTHICAL_CRYSTAL"
    );
    /**
     * The capacity holds 16,000,000 / 500,000 = 32 ticks' worth at the per-tick rate.
     */
    public static final int ENERGY_CAPACITY = 16_000_000;
    public static final int ENERGY_PER_TICK = 500_000;
    public static final int PROCESSING_SECONDS = 30;

    /**
     * Rows 1–3, columns 1–3 of a nine-wide inventory form a 3×3 grid, matching the nine crystal
     * types. PROGRESS_SLOT 22 and OUTPUT_SLOT 25 sit on the middle row of that grid.
     */
    private static final int[] INPUT_SLOTS = {
            10, 11, 12,
            19, 20, 21,
            28, 29, 30
    };

    /**
     * With nine slots per row, slot = row × 9 + column, so 25 is row 2, column 7, and 22 is row 2,
     * column 4.
     */
    public static final int OUTPUT_SLOT = 25;
    public static final int PROGRESS_SLOT = 22;

    /**
     * Returns a fresh copy on each call, so changes made by a caller never reach the shared array.
     */
    public static int[] inputSlots() {
        return INPUT_SLOTS.clone();
    }

    /**
     * The rarity is not checked. inputIds("RARE") gives CRY_CRYSTAL_RARE_ALCHEMICAL through
     * CRY_CRYSTAL_RARE_VOID, nine ids the catalog holds, while an unknown rarity gives ids that
     * are not in it.
     */
    public static List<String> inputIds(String rarity) {
        return CRYSTAL_TYPES.stream()
                .map(type -> "CRY_CRYSTAL_" + rarity + "_" + type)
                .toList();
    }
}
