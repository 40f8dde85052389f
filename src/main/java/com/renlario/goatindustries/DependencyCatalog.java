/*
 * Defines the fixed lists of required addon plugins and Slimefun item ids, built once during class
 * initialization. Addon entries pair a display name with the plugin name to look up, and item
 * entries carry that display name as their addon key, which is how itemsForAddon groups them.
 * buildItems assembles and checks the addon items, and buildAllItems appends CORE_ITEMS to give
 * the list that items() returns. Every exposed list is unmodifiable, and the class holds no
 * mutable state.
 */
package com.renlario.goatindustries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class DependencyCatalog {

    private DependencyCatalog() {
    }

    /**
     * The name is the key that item entries refer to and the label used in logs, while pluginName
     * is the exact name passed to the plugin manager; the two differ for some entries, such as a
     * name with spaces whose plugin name has none.
     */
    public record AddonRequirement(String name, String pluginName) {
    }

    public record ItemRequirement(String addon, String displayName, String id) {
    }

    /**
     * This order sets the order in which addons are checked and confirmed in the log. The last
     * entry has no item rows, so itemsForAddon returns an empty list for it.
     */
    private static final List<AddonRequirement> ADDONS = List.of(
        new AddonRequirement("InfinityExpansion2", "InfinityExpansion2"),
        new AddonRequirement("TranscEndence", "TranscEndence"),
        new AddonRequirement("Supreme", "Supreme"),
        new AddonRequirement("MomoTech", "MomoTech"),
        new AddonRequirement("LiteXpansion", "LiteXpansion"),
        new AddonRequirement("Galactifun", "Galactifun"),
        new AddonRequirement("Tsingshan Technology", "TsingshanTechnology-Fixed"),
        new AddonRequirement("Ultimate Generators 2", "UltimateGenerators2"),
        new AddonRequirement("FNAmplifications", "FNAmplifications"),
        new AddonRequirement("DankTech2", "DankTech2"),
        new AddonRequirement("Networks", "Networks"),
        new AddonRequirement("Crystamae Historia", "CrystamaeHistoria"),
        new AddonRequirement("Laboratory", "Laboratory"),
        new AddonRequirement("EMCTech", "EMCTech")
    );

    /**
     * These items carry an addon label that is not in ADDONS, so no per-addon lookup returns them;
     * they are reachable through coreItems and are appended at the end of items().
     */
    private static final List<ItemRequirement> CORE_ITEMS = List.of(
        new ItemRequirement("Slimefun", "Plutonium", "PLUTONIUM")
    );

    /**
     * Static fields initialize top to bottom, and buildAllItems reads ITEMS and CORE_ITEMS, so
     * both must be assigned before ALL_ITEMS; with ALL_ITEMS declared first, ITEMS would still be
     * null there.
     */
    private static final List<ItemRequirement> ITEMS = buildItems();
    private static final List<ItemRequirement> ALL_ITEMS = buildAllItems();

    public static List<AddonRequirement> addons() {
        return ADDONS;
    }

    public static List<ItemRequirement> items() {
        return ALL_ITEMS;
    }

    public static List<ItemRequirement> coreItems() {
        return CORE_ITEMS;
    }

    /**
     * Scans the full list on each call and keeps, in catalog order, the entries whose addon equals
     * the argument exactly, case included; a null or unmatched name gives an empty list.
     */
    public static List<ItemRequirement> itemsForAddon(String addon) {
        return ALL_ITEMS.stream()
            .filter(item -> item.addon().equals(addon))
            .toList();
    }

    private static List<ItemRequirement> buildItems() {
        List<ItemRequirement> items = new ArrayList<>();

        add(items, "InfinityExpansion2", "Infinity Singularity Constructor", "IE_SINGULARITY_CONSTRUCTOR_2");
        add(items, "InfinityExpansion2", "Singularity Constructor", "IE_SINGULARITY_CONSTRUCTOR");
        add(items, "InfinityExpansion2", "Infinity Singularity Reactor", "IE_INFINITY_SINGULARITY_REACTOR");
        add(items, "InfinityExpansion2", "Infinity Capacitor", "IE_INFINITY_CAPACITOR");
        add(items, "InfinityExpansion2", "Infinity Workbench", "IE_INFINITY_WORKBENCH");
        add(items, "InfinityExpansion2", "Void Smeltery", "IE_VOID_SMELTERY");
        add(items, "InfinityExpansion2", "Void Quarry", "IE_QUARRY_3");
        add(items, "InfinityExpansion2", "Void Capacitor", "IE_VOID_CAPACITOR");

        add(items, "TranscEndence", "Daxi (S) - Strength", "DAXI_STRENGTH");
        add(items, "TranscEndence", "Daxi (A) - Absorption", "DAXI_ABSORPTION");
        add(items, "TranscEndence", "Daxi (F) - Fortitude", "DAXI_FORTITUDE");
        add(items, "TranscEndence", "Daxi (H) - Saturation", "DAXI_SATURATION");
        add(items, "TranscEndence", "Daxi (R) - Regeneration", "DAXI_REGENERATION");

        add(items, "Supreme", "Core of Life", "SUPREME_CORE_OF_LIFE");
        add(items, "Supreme", "Core of Death", "SUPREME_CORE_OF_DEATH");
        add(items, "Supreme", "Core of Color", "SUPREME_CORE_OF_COLOR");
        add(items, "Supreme", "Core of Block", "SUPREME_CORE_OF_BLOCK");
        add(items, "Supreme", "Core of Nature", "SUPREME_CORE_OF_NATURE");
        add(items, "Supreme", "Core of Alloy", "SUPREME_CORE_OF_ALLOY");
        add(items, "Supreme", "Supreme", "SUPREME_SUPREME");
        add(items, "Supreme", "Supreme Nugget", "SUPREME_SUPREME_NUGGET");
        add(items, "Supreme", "Thornium Ingot", "SUPREME_THORNIUM_INGOT");
        add(items, "Supreme", "Supreme Attribute Bomb", "SUPREME_ATTRIBUTE_BOMB");
        add(items, "Supreme", "Supreme Capacitor", "SUPREME_SUPREME_CAPACITOR");
        add(items, "Supreme", "Supreme Generator", "SUPREME_SUPREME_GENERATOR");
        add(items, "Supreme", "Thornium Quarry", "SUPREME_THORNIUM_QUARRY");
        add(items, "Supreme", "Nuggets of Supreme Quarry", "SUPREME_SUPREME_NUGGETS_QUARRY");
        add(items, "Supreme", "Electric Core Fabricator III", "SUPREME_ELECTRIC_CORE_III");

        // The index runs 0 to 49 and goes into the id unchanged, while the display level is index
        // + 1: index 0 gives an id ending in 0 named Level 1, and index 49 an id ending in 49
        // named Level 50.
        for (int level = 0; level < 50; level++) {
            add(items, "MomoTech", "Compressed Cobblestone Level " + (level + 1), "MOMOTECH_COBBLESTONE" + level);
        }

        add(items, "LiteXpansion", "UU Matter", "UU_MATTER");
        add(items, "LiteXpansion", "Recycler", "SCRAP_MACHINE");
        add(items, "LiteXpansion", "Mass Fabricator", "MASS_FABRICATOR_MACHINE");

        add(items, "Galactifun", "Laserite Ore", "LASERITE_ORE");
        add(items, "Galactifun", "Moon Rock", "MOON_ROCK");
        add(items, "Galactifun", "Mars Rock", "MARS_ROCK");
        add(items, "Galactifun", "Dry Ice", "DRY_ICE");
        add(items, "Galactifun", "Methane Ice", "METHANE_ICE");
        add(items, "Galactifun", "Sulfur Block", "SULFUR_BLOCK");
        add(items, "Galactifun", "Ventstone", "VENTSTONE");
        add(items, "Galactifun", "Diamond Anvil Cell", "DIAMOND_ANVIL_CELL");
        add(items, "Galactifun", "Stargate Controller", "STARGATE_CONTROLLER");

        add(items, "Tsingshan Technology", "PRO Generator", "QS_PRO_FADIANJI_FDL");

        add(items, "Laboratory", "Laser Drill", "LAB_LASER_DRILL");
        add(items, "Ultimate Generators 2", "LAMBDA-λ Electricity Storage", "LAMBDA_ELECTRICITY_STORAGE");
        add(items, "FNAmplifications", "FN Generator R12", "FN_POWER_XPANSION_POWER_R12");
        add(items, "DankTech2", "Dank Pack Tier 9", "DK2_PACK_9");
        add(items, "Networks", "Quantum Storage 140.7T", "NTW_QUANTUM_STORAGE_14");

        // The nested loops add 6 × 9 = 54 entries, rarity outer and type inner; RARE with VOID
        // gives the id CRY_CRYSTAL_RARE_VOID and the name Rare Void Crystal.
        String[] rarities = {"COMMON", "UNCOMMON", "RARE", "EPIC", "MYTHICAL", "UNIQUE"};
        String[] crystalTypes = {
                "ELEMENTAL", "MECHANICAL", "ALCHEMICAL", "HISTORICAL",
                "HUMAN", "ANIMAL", "CELESTIAL", "VOID", "PHILOSOPHICAL"
        };
        for (String rarity : rarities) {
            for (String crystalType : crystalTypes) {
                String id = "CRY_CRYSTAL_" + rarity + "_" + crystalType;
                String displayName = titleCase(rarity) + " " + titleCase(crystalType) + " Crystal";
                add(items, "Crystamae Historia", displayName, id);
            }
        }
        add(items, "Crystamae Historia", "Exalted Beacon", "CRY_EXALTED_BEACON");

        // A repeated id throws here, and because this runs during static initialization, the first
        // use of the class then fails with ExceptionInInitializerError. Only the entries built in
        // this method are checked, not CORE_ITEMS.
        Set<String> uniqueIds = new HashSet<>();
        for (ItemRequirement item : items) {
            if (!uniqueIds.add(item.id())) {
                throw new IllegalStateException("Duplicate Slimefun item ID in dependency catalog: " + item.id());
            }
        }

        return List.copyOf(items);
    }

    private static List<ItemRequirement> buildAllItems() {
        List<ItemRequirement> allItems = new ArrayList<>(ITEMS);
        allItems.addAll(CORE_ITEMS);
        return List.copyOf(allItems);
    }

    private static void add(List<ItemRequirement> items, String addon, String displayName, String id) {
        items.add(new ItemRequirement(addon, displayName, id));
    }

    /**
     * Locale.ROOT keeps the result independent of the server's default locale, so MYTHICAL always
     * becomes Mythical. The input must be non-empty, since charAt(0) throws on an empty string.
     */
    private static String titleCase(String value) {
        String lower = value.toLowerCase(Locale.ROOT);
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }
}
