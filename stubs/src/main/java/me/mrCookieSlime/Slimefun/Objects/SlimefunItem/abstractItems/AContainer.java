// Stand-in for Slimefun (no registry serves it): an electric machine that takes its inputs from
// slots 19 and 20, runs a recipe over Slimefun ticks while its charge covers the consumption, and
// pushes the outputs into slots 24 and 25.
package me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.github.bakedlibs.dough.inventory.InvUtils;
import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;
import io.github.thebusybiscuit.slimefun4.utils.ChestMenuUtils;
import me.mrCookieSlime.Slimefun.api.BlockStorage;
import me.mrCookieSlime.Slimefun.api.inventory.BlockMenu;
import me.mrCookieSlime.Slimefun.api.inventory.BlockMenuPreset;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class AContainer extends SlimefunItem {

    private static final int[] INPUT_SLOTS = {19, 20};
    private static final int[] OUTPUT_SLOTS = {24, 25};
    private static final int PROGRESS_SLOT = 22;

    private final List<MachineRecipe> recipes = new ArrayList<>();
    private final Map<Location, Integer> charges = new HashMap<>();
    private final Map<Location, MachineRecipe> running = new HashMap<>();
    private final Map<Location, Integer> ticksLeft = new HashMap<>();
    private int capacity;
    private int energyConsumption;
    private int processingSpeed = 1;
    private BlockMenuPreset preset;

    protected AContainer(ItemGroup itemGroup, SlimefunItemStack item, RecipeType recipeType, ItemStack[] recipe) {
        super(itemGroup, item, recipeType, recipe);
    }

    public abstract ItemStack getProgressBar();

    public abstract String getMachineIdentifier();

    public int[] getInputSlots() {
        return INPUT_SLOTS.clone();
    }

    public int[] getOutputSlots() {
        return OUTPUT_SLOTS.clone();
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getEnergyConsumption() {
        return energyConsumption;
    }

    public void setEnergyConsumption(int energyConsumption) {
        this.energyConsumption = energyConsumption;
    }

    public void setProcessingSpeed(int processingSpeed) {
        this.processingSpeed = processingSpeed;
    }

    /** Two Slimefun ticks make a second. */
    public void registerRecipe(int seconds, ItemStack[] input, ItemStack[] output) {
        recipes.add(new MachineRecipe(seconds * 2, input, output));
    }

    public List<MachineRecipe> getMachineRecipes() {
        return recipes;
    }

    public int getCharge(Location location) {
        return charges.getOrDefault(location, 0);
    }

    /** Kept per block, between 0 and the capacity. */
    public void setCharge(Location location, int charge) {
        charges.put(location, Math.max(0, Math.min(charge, capacity)));
    }

    /** The menu layout that each placed machine's menu starts from. */
    public BlockMenuPreset getPreset() {
        return preset;
    }

    @Override
    protected void postRegister() {
        preset = new BlockMenuPreset();
        constructMenu(preset);
    }

    /** Background on every slot but the input and output slots. */
    protected void constructMenu(BlockMenuPreset menu) {
        for (int slot = 0; slot < 54; slot++) {
            if (slot != INPUT_SLOTS[0] && slot != INPUT_SLOTS[1] && slot != OUTPUT_SLOTS[0] && slot != OUTPUT_SLOTS[1]) {
                menu.addItem(slot, ChestMenuUtils.getBackground(), ChestMenuUtils.getEmptyClickHandler());
            }
        }
    }

    /**
     * One Slimefun tick of the machine at the block: starts the next recipe when none runs, then,
     * if the charge covers the consumption, takes it and advances the recipe by the speed. A
     * finished recipe pushes its outputs.
     */
    public void tick(Block block) {
        BlockMenu menu = BlockStorage.getInventory(block);
        if (menu == null) {
            return;
        }
        Location location = block.getLocation();
        MachineRecipe recipe = running.get(location);
        if (recipe == null) {
            recipe = findNextRecipe(menu);
            if (recipe == null) {
                return;
            }
            running.put(location, recipe);
            ticksLeft.put(location, recipe.getTicks());
        }
        if (getCharge(location) < energyConsumption) {
            return;
        }
        setCharge(location, getCharge(location) - energyConsumption);
        int left = ticksLeft.get(location) - processingSpeed;
        if (left > 0) {
            ticksLeft.put(location, left);
            ItemStack progress = getProgressBar().clone();
            ItemMeta meta = progress.getItemMeta();
            meta.setLore(List.of(ChatColor.GRAY + "Time left: " + (left + 1) / 2 + "s"));
            progress.setItemMeta(meta);
            menu.replaceExistingItem(PROGRESS_SLOT, progress);
            return;
        }
        running.remove(location);
        ticksLeft.remove(location);
        menu.replaceExistingItem(PROGRESS_SLOT, preset.getItemInSlot(PROGRESS_SLOT));
        for (ItemStack output : recipe.getOutput()) {
            menu.pushItem(output.clone(), getOutputSlots());
        }
    }

    /**
     * The first recipe whose inputs are all in the input slots, each in a slot of its own with
     * enough of it, and whose outputs fit the output slots. Its inputs are consumed.
     */
    protected MachineRecipe findNextRecipe(BlockMenu menu) {
        for (MachineRecipe recipe : recipes) {
            Map<Integer, Integer> taken = new HashMap<>();
            for (ItemStack input : recipe.getInput()) {
                if (input == null) {
                    continue;
                }
                int slot = findInput(menu, input, taken);
                if (slot < 0) {
                    taken = null;
                    break;
                }
                taken.put(slot, input.getAmount());
            }
            if (taken != null && InvUtils.fitAll(menu.toInventory(), recipe.getOutput(), getOutputSlots())) {
                taken.forEach(menu::consumeItem);
                return recipe;
            }
        }
        return null;
    }

    private int findInput(BlockMenu menu, ItemStack input, Map<Integer, Integer> taken) {
        for (int slot : getInputSlots()) {
            ItemStack item = menu.getItemInSlot(slot);
            if (item != null && !taken.containsKey(slot) && item.getAmount() >= input.getAmount()
                    && sameItem(item, input)) {
                return slot;
            }
        }
        return -1;
    }

    private static boolean sameItem(ItemStack item, ItemStack input) {
        SlimefunItem slimefunItem = SlimefunItem.getByItem(item);
        return slimefunItem == null ? SlimefunItem.getByItem(input) == null && item.isSimilar(input)
                : slimefunItem == SlimefunItem.getByItem(input);
    }
}
