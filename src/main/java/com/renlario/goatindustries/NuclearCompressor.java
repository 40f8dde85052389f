/*
 * Registers two items with Slimefun: a radioactive "Nuclear UU Matter" output and a machine that
 * makes it. All Slimefun types are reached by name through reflection against the supplied
 * Slimefun loader, and the machine's class is generated at runtime as a subclass of Slimefun's
 * AContainer. register builds both item stacks, a custom recipe type, the output item and then the
 * machine, configures the machine's energy and registers each one. The generated class returns
 * fixed slots, identifier and progress bar, and hands tick(Block) to NuclearCompressorTicker. That
 * ticker keeps per-block progress as a string in BlockStorage, consumes up to 64 UU Matter per
 * tick while charge lasts, and pushes one output each time progress reaches 1,000,000.
 */
package com.renlario.goatindustries;

import com.renlario.goatindustries.internal.bytebuddy.ByteBuddy;
import com.renlario.goatindustries.internal.bytebuddy.description.modifier.Visibility;
import com.renlario.goatindustries.internal.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import com.renlario.goatindustries.internal.bytebuddy.dynamic.loading.MultipleParentClassLoader;
import com.renlario.goatindustries.internal.bytebuddy.dynamic.scaffold.subclass.ConstructorStrategy;
import com.renlario.goatindustries.internal.bytebuddy.implementation.FixedValue;
import com.renlario.goatindustries.internal.bytebuddy.implementation.MethodCall;
import com.renlario.goatindustries.internal.bytebuddy.implementation.MethodDelegation;
import com.renlario.goatindustries.internal.bytebuddy.implementation.bind.annotation.Argument;
import com.renlario.goatindustries.internal.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.renlario.goatindustries.internal.bytebuddy.implementation.bind.annotation.This;
import com.renlario.goatindustries.internal.bytebuddy.matcher.ElementMatchers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BiConsumer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers the Nuclear Compressor and its Nuclear UU Matter output with Slimefun through reflection.
 */
public final class NuclearCompressor {

    /**
     * Serves both as the machine's Slimefun item id and as the value returned by the generated
     * getMachineIdentifier.
     */
    public static final String MACHINE_ID = "GOAT_NUCLEAR_COMPRESSOR";
    public static final String MACHINE_NAME = "Nuclear Compressor";
    /**
     * The ticker looks this id up with getById on every tick, so the output item must be
     * registered under it before any machine ticks; register does that first.
     */
    public static final String OUTPUT_ID = "GOAT_NUCLEAR_UU_MATTER";
    public static final String OUTPUT_NAME = "Nuclear UU Matter";

    /**
     * Class names are resolved with Class.forName against the loader passed in, not imported, so
     * every lookup can throw ClassNotFoundException.
     */
    private static final String ITEM_GROUP_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.ItemGroup";
    private static final String ITEM_STACK_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack";
    private static final String SLIMEFUN_ITEM_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem";
    private static final String RECIPE_TYPE_CLASS = "io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType";
    private static final String A_CONTAINER_CLASS = "me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems.AContainer";
    private static final String RADIOACTIVE_ITEM_CLASS = "io.github.thebusybiscuit.slimefun4.implementation.items.RadioactiveItem";
    private static final String RADIOACTIVITY_CLASS = "io.github.thebusybiscuit.slimefun4.core.attributes.Radioactivity";
    private static final String UU_MATTER_ID = "UU_MATTER";

    private static final int ENERGY_CAPACITY = 16_000_000;
    /**
     * Charged in full on each tick that processes matter; the ticker reads it back through
     * getEnergyConsumption instead of this constant.
     */
    private static final int ENERGY_PER_SLIMEFUN_TICK = 500_000;
    /**
     * With input and energy never running short, one output takes 1,000,000 / 64 = 15,625
     * processing ticks.
     */
    private static final int UU_MATTER_PER_TICK = 64;
    private static final int UU_MATTER_REQUIRED = 1_000_000;

    /**
     * Slot 19 is drained before slot 20 because the ticker walks this array in order; slot 22
     * between the two groups holds the progress display.
     */
    private static final int[] INPUT_SLOTS = {19, 20};
    /**
     * Both pushItem and the fit check are limited to these slots, so output never lands in the
     * input slots.
     */
    private static final int[] OUTPUT_SLOTS = {24, 25};

    private NuclearCompressor() {
    }

    /**
     * Output registration precedes ingredient lookup for the machine recipe, so a missing
     * NUCLEAR_REACTOR, PLUTONIUM or IE_INFINITY_CAPACITOR leaves the output registered but throws
     * IllegalStateException before the machine exists.
     */
    public static void register(
            JavaPlugin plugin,
            ClassLoader slimefunLoader,
            Object machineGroup,
            Object resourceGroup,
            Object addon) throws ReflectiveOperationException {
        // Passing true initializes each class, so its static fields, such as RecipeType constants
        // read below, are ready.
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader);
        Class<?> addonClass = Class.forName("io.github.thebusybiscuit.slimefun4.api.SlimefunAddon", true, slimefunLoader);

        // Found once on SlimefunItem and invoked for both the output item and the machine, since
        // both are SlimefunItem subclasses.
        Method registerItem = slimefunItemClass.getMethod("register", addonClass);

        // The same stack becomes the machine item and the icon of the custom recipe type below.
        ItemStack machineStack = createSlimefunStack(
                slimefunLoader,
                MACHINE_ID,
                Material.BLAST_FURNACE,
                ChatColor.GOLD + MACHINE_NAME,
                new String[]{
                        ChatColor.GRAY + "Lite Expansion has nothing on this.",
                        "",
                        ChatColor.GRAY + "Energy Consumption: 1,000,000 J/s",
                        ChatColor.GRAY + "Energy Buffer: 16,000,000 J",
                        ChatColor.DARK_RED + "Breaking this machine will cause all stored UU matter to be lost"
                });

        ItemStack nuclearUuMatterStack = createSlimefunStack(
                slimefunLoader,
                OUTPUT_ID,
                Material.HEART_OF_THE_SEA,
                ChatColor.GOLD + OUTPUT_NAME,
                new String[]{
                        ChatColor.GRAY + "Extremely deadly. Wear protection",
                        ChatColor.RED + "☢ Radioactive"
                });

        Class<?> radioactivityClass = Class.forName(RADIOACTIVITY_CLASS, true, slimefunLoader);
        // asSubclass lets Enum.valueOf accept a reflectively loaded enum; an absent constant
        // throws IllegalArgumentException, which is not among the declared exceptions.
        Object veryDeadly = Enum.valueOf(radioactivityClass.asSubclass(Enum.class), "VERY_DEADLY");
        Class<?> radioactiveItemClass = Class.forName(RADIOACTIVE_ITEM_CLASS, true, slimefunLoader);
        Constructor<?> radioactiveConstructor = radioactiveItemClass.getConstructor(
                itemGroupClass,
                radioactivityClass,
                itemStackClass,
                recipeTypeClass,
                ItemStack[].class);

        Constructor<?> recipeTypeConstructor = recipeTypeClass.getConstructor(
                NamespacedKey.class,
                ItemStack.class,
                BiConsumer.class,
                String[].class);
        // The null BiConsumer means no callback is attached to this recipe type; the key is
        // namespaced to this plugin.
        Object nuclearCompressorRecipeType = recipeTypeConstructor.newInstance(
                new NamespacedKey(plugin, "nuclear_compressor"),
                machineStack,
                null,
                new String[]{
                        ChatColor.GREEN + "Process UU Matter in the Nuclear Compressor",
                        ChatColor.GRAY + "1,000,000 UU Matter required per output"
                });

        // The clone is trimmed to one so the guide shows a single UU Matter in the centre cell
        // (index 4) of a 3x3 grid whose other eight cells stay null.
        ItemStack uuMatterForGuide = resolveSlimefunItem(slimefunLoader, UU_MATTER_ID);
        uuMatterForGuide.setAmount(1);
        ItemStack[] nuclearUuMatterGuideRecipe = new ItemStack[9];
        nuclearUuMatterGuideRecipe[4] = uuMatterForGuide;

        Object nuclearUuMatter = radioactiveConstructor.newInstance(
                resourceGroup,
                veryDeadly,
                nuclearUuMatterStack,
                nuclearCompressorRecipeType,
                nuclearUuMatterGuideRecipe);
        registerItem.invoke(nuclearUuMatter, addon);

        ItemStack[] craftingRecipe = resolveRecipe(slimefunLoader);
        // A static field, so get is called with a null receiver; the machine itself is crafted in
        // the enhanced crafting table.
        Object enhancedCraftingTable = recipeTypeClass.getField("ENHANCED_CRAFTING_TABLE").get(null);
        ItemStack progressBar = createProgressItem();

        // The generated class lives in a new loader that asks the plugin's loader, then
        // Slimefun's. The ticker later looks up Slimefun classes through that loader, so the chain
        // must reach Slimefun.
        Class<?> machineClass = createMachineClass(plugin.getClass().getClassLoader(), slimefunLoader, progressBar);
        Constructor<?> machineConstructor = machineClass.getConstructor(
                itemGroupClass,
                itemStackClass,
                recipeTypeClass,
                ItemStack[].class);
        // This four-argument constructor exists only because createMachineClass defines it
        // explicitly.
        Object machine = machineConstructor.newInstance(machineGroup, machineStack, enhancedCraftingTable, craftingRecipe);
        // Capacity, consumption and speed are set after construction but before registration.
        machineClass.getMethod("setCapacity", int.class).invoke(machine, ENERGY_CAPACITY);
        machineClass.getMethod("setEnergyConsumption", int.class).invoke(machine, ENERGY_PER_SLIMEFUN_TICK);
        machineClass.getMethod("setProcessingSpeed", int.class).invoke(machine, 1);
        registerItem.invoke(machine, addon);
    }

    /**
     * NO_CONSTRUCTORS drops inherited constructors, so the one public constructor defined here,
     * forwarding all four arguments to AContainer's, is the only way to build the class. One
     * ticker instance is created here and serves every instance of the generated class.
     */
    private static Class<?> createMachineClass(ClassLoader pluginLoader, ClassLoader slimefunLoader, ItemStack progressBar)
            throws ReflectiveOperationException {
        Class<?> aContainerClass = Class.forName(A_CONTAINER_CLASS, true, slimefunLoader);
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);
        // getDeclaredConstructor finds the super constructor whatever its access level, where
        // getConstructor would see only public ones.
        Constructor<?> superConstructor = aContainerClass.getDeclaredConstructor(
                itemGroupClass,
                itemStackClass,
                recipeTypeClass,
                ItemStack[].class);

        // Each matcher requires the exact parameter count, or Block for tick, so overloads with
        // other signatures keep their inherited behaviour.
        return new ByteBuddy()
                .subclass(aContainerClass, ConstructorStrategy.Default.NO_CONSTRUCTORS)
                .name("com.renlario.goatindustries.generated.NuclearCompressorMachine")
                .defineConstructor(Visibility.PUBLIC)
                .withParameters(itemGroupClass, itemStackClass, recipeTypeClass, ItemStack[].class)
                .intercept(MethodCall.invoke(superConstructor).withAllArguments())
                .method(ElementMatchers.named("getProgressBar").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(progressBar))
                .method(ElementMatchers.named("getMachineIdentifier").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(MACHINE_ID))
                .method(ElementMatchers.named("getInputSlots").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(INPUT_SLOTS))
                .method(ElementMatchers.named("getOutputSlots").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(OUTPUT_SLOTS))
                .method(ElementMatchers.named("tick").and(ElementMatchers.takesArguments(Block.class)))
                .intercept(MethodDelegation.to(new NuclearCompressorTicker()))
                .make()
                // The parent asks the plugin's loader, then Slimefun's, so both the superclass and
                // the plugin's delegates resolve.
                .load(new MultipleParentClassLoader.Builder().append(pluginLoader, slimefunLoader).build(),
                        ClassLoadingStrategy.Default.WRAPPER)
                .getLoaded();
    }

    /**
     * The returned object is a SlimefunItemStack, usable as a plain ItemStack because the cast
     * succeeds on a subclass.
     */
    private static ItemStack createSlimefunStack(
            ClassLoader loader,
            String id,
            Material material,
            String displayName,
            String[] lore) throws ReflectiveOperationException {
        Class<?> stackClass = Class.forName(ITEM_STACK_CLASS, true, loader);
        Constructor<?> constructor = stackClass.getConstructor(String.class, Material.class, String.class, String[].class);
        return (ItemStack) constructor.newInstance(id, material, displayName, lore);
    }

    /**
     * Row-major 3x3 grid: reactors in the corners, plutonium on the edges, the capacitor in the
     * centre; any unregistered id stops registration with IllegalStateException.
     */
    private static ItemStack[] resolveRecipe(ClassLoader loader) throws ReflectiveOperationException {
        return new ItemStack[]{
                resolveSlimefunItem(loader, "NUCLEAR_REACTOR"),
                resolveSlimefunItem(loader, "PLUTONIUM"),
                resolveSlimefunItem(loader, "NUCLEAR_REACTOR"),
                resolveSlimefunItem(loader, "PLUTONIUM"),
                resolveSlimefunItem(loader, "IE_INFINITY_CAPACITOR"),
                resolveSlimefunItem(loader, "PLUTONIUM"),
                resolveSlimefunItem(loader, "NUCLEAR_REACTOR"),
                resolveSlimefunItem(loader, "PLUTONIUM"),
                resolveSlimefunItem(loader, "NUCLEAR_REACTOR")
        };
    }

    /**
     * The clone lets callers change the amount, as register does for the guide recipe, without
     * touching the registered item's stack.
     */
    private static ItemStack resolveSlimefunItem(ClassLoader loader, String id) throws ReflectiveOperationException {
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, loader);
        Object item = slimefunItemClass.getMethod("getById", String.class).invoke(null, id);
        if (item == null) {
            throw new IllegalStateException("Required Nuclear Compressor recipe ingredient is not registered: " + id);
        }
        return ((ItemStack) slimefunItemClass.getMethod("getItem").invoke(item)).clone();
    }

    /**
     * Bare clock without lore; once a block ticks, updateProgress replaces slot 22 with a clock
     * that carries the counts.
     */
    private static ItemStack createProgressItem() {
        ItemStack item = new ItemStack(Material.CLOCK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.YELLOW + "UU Matter Processing");
        item.setItemMeta(meta);
        return item;
    }

    /** Tick logic that the generated machine class delegates to. */
    public static final class NuclearCompressorTicker {

        /**
         * Each tick either pushes a pending output, or consumes input and energy and adds to the
         * stored progress, and always redraws slot 22 once the menu exists.
         */
        @RuntimeType
        public void tick(@This Object machine, @Argument(0) Block block) {
            try {
                // This is the multi-parent loader the class was defined through, so Slimefun
                // classes resolve through it as well as plugin classes.
                ClassLoader loader = machine.getClass().getClassLoader();
                Class<?> blockStorageClass = Class.forName("me.mrCookieSlime.Slimefun.api.BlockStorage", true, loader);
                Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, loader);
                Class<?> blockMenuClass = Class.forName("me.mrCookieSlime.Slimefun.api.inventory.BlockMenu", true, loader);
                // A block without a menu gets no processing and no progress redraw.
                Object menu = blockStorageClass.getMethod("getInventory", Block.class).invoke(null, block);
                if (menu == null) {
                    return;
                }

                Location location = block.getLocation();
                Method getCharge = machine.getClass().getMethod("getCharge", Location.class);
                Method setCharge = machine.getClass().getMethod("setCharge", Location.class, int.class);
                Method getItemInSlot = blockMenuClass.getMethod("getItemInSlot", int.class);
                Method consumeItem = blockMenuClass.getMethod("consumeItem", int.class, int.class);
                Method pushItem = blockMenuClass.getMethod("pushItem", ItemStack.class, int[].class);
                Method getLocationInfo = blockStorageClass.getMethod("getLocationInfo", Location.class);
                Method addBlockInfo = blockStorageClass.getMethod("addBlockInfo", Location.class, String.class, String.class);

                // Progress is kept as a string per location; an absent value counts as 0, and a
                // malformed one raises NumberFormatException, wrapped below.
                Object config = getLocationInfo.invoke(null, location);
                String storedText = (String) config.getClass().getMethod("getString", String.class)
                        .invoke(config, "nuclear_uu_matter_progress");
                int stored = storedText == null ? 0 : Integer.parseInt(storedText);
                // Resolved on every tick and cut to one, so each push adds exactly one output
                // item.
                ItemStack outputProbe = resolveRegisteredItem(slimefunItemClass, OUTPUT_ID);
                outputProbe.setAmount(1);

                // Progress already full from an earlier tick whose output did not fit: only the
                // push is retried, and no input or energy is spent.
                if (stored >= UU_MATTER_REQUIRED) {
                    if (canFitOutput(loader, menu, outputProbe)) {
                        pushItem.invoke(menu, outputProbe, OUTPUT_SLOTS);
                        addBlockInfo.invoke(null, location, "nuclear_uu_matter_progress", "0");
                        updateProgress(menu, blockMenuClass, 0);
                        return;
                    }
                    updateProgress(menu, blockMenuClass, stored);
                    return;
                }

                // First pass sums UU Matter across input slots and keeps the stacks for the
                // consuming pass; other items in the slots are ignored.
                int available = 0;
                ItemStack[] inputStacks = new ItemStack[INPUT_SLOTS.length];
                for (int i = 0; i < INPUT_SLOTS.length; i++) {
                    ItemStack stack = (ItemStack) getItemInSlot.invoke(menu, INPUT_SLOTS[i]);
                    inputStacks[i] = stack;
                    if (isUuMatter(slimefunItemClass, stack)) {
                        available += stack.getAmount();
                    }
                }

                if (available <= 0) {
                    updateProgress(menu, blockMenuClass, stored);
                    return;
                }

                // An int cast that also unboxes; with charge below the cost, nothing is consumed
                // and progress stays as it was.
                int energyCost = (int) machine.getClass().getMethod("getEnergyConsumption").invoke(machine);
                int charge = (int) getCharge.invoke(machine, location);
                if (charge < energyCost) {
                    updateProgress(menu, blockMenuClass, stored);
                    return;
                }

                // Capped by per-tick rate, supply and remaining need; with stored 999,990 and 100
                // available it takes min(64, min(100, 10)) = 10, so progress never passes
                // 1,000,000.
                int amountToProcess = Math.min(UU_MATTER_PER_TICK, Math.min(available, UU_MATTER_REQUIRED - stored));
                int remaining = amountToProcess;
                // Takes from slots in order: with 40 in slot 19, 30 in slot 20 and 64 to process,
                // it consumes 40 then 24.
                for (int i = 0; i < INPUT_SLOTS.length && remaining > 0; i++) {
                    ItemStack stack = inputStacks[i];
                    if (isUuMatter(slimefunItemClass, stack)) {
                        int consumed = Math.min(remaining, stack.getAmount());
                        consumeItem.invoke(menu, INPUT_SLOTS[i], consumed);
                        remaining -= consumed;
                    }
                }

                // The full energy cost is charged even when fewer than 64 items were processed.
                setCharge.invoke(machine, location, charge - energyCost);
                stored += amountToProcess;
                // Saved before the output check, so if the output cannot fit now, the next tick
                // takes the pending-output branch.
                addBlockInfo.invoke(null, location, "nuclear_uu_matter_progress", Integer.toString(stored));

                if (stored >= UU_MATTER_REQUIRED && canFitOutput(loader, menu, outputProbe)) {
                    pushItem.invoke(menu, outputProbe, OUTPUT_SLOTS);
                    stored = 0;
                    addBlockInfo.invoke(null, location, "nuclear_uu_matter_progress", "0");
                }

                updateProgress(menu, blockMenuClass, stored);
            } catch (ReflectiveOperationException | NumberFormatException exception) {
                // Only reflective and parse failures are wrapped; IllegalStateException from
                // resolveRegisteredItem passes through unchanged.
                throw new IllegalStateException("Nuclear Compressor processing failed at " + block.getLocation(), exception);
            }
        }

        /**
         * Null or AIR stacks are rejected before the lookup; any other stack is mapped back to its
         * Slimefun item and matched by id.
         */
        private static boolean isUuMatter(Class<?> slimefunItemClass, ItemStack stack) throws ReflectiveOperationException {
            if (stack == null || stack.getType() == Material.AIR) {
                return false;
            }
            Object item = slimefunItemClass.getMethod("getByItem", ItemStack.class).invoke(null, stack);
            return item != null && UU_MATTER_ID.equals(slimefunItemClass.getMethod("getId").invoke(item));
        }

        /**
         * Cloned so that setting the amount to one leaves the registered output stack unchanged.
         */
        private static ItemStack resolveRegisteredItem(Class<?> slimefunItemClass, String id) throws ReflectiveOperationException {
            Object item = slimefunItemClass.getMethod("getById", String.class).invoke(null, id);
            if (item == null) {
                throw new IllegalStateException("Registered Nuclear UU Matter output could not be found: " + id);
            }
            return ((ItemStack) slimefunItemClass.getMethod("getItem").invoke(item)).clone();
        }

        /**
         * Uses the menu's runtime class and the machine's loader for dough's InvUtils, and checks
         * only the output slots for one output item.
         */
        private static boolean canFitOutput(ClassLoader loader, Object menu, ItemStack output) throws ReflectiveOperationException {
            Class<?> blockMenuClass = menu.getClass();
            Object inventory = blockMenuClass.getMethod("toInventory").invoke(menu);
            Class<?> invUtilsClass = Class.forName("io.github.bakedlibs.dough.inventory.InvUtils", true, loader);
            Method fitAll = invUtilsClass.getMethod("fitAll", Inventory.class, ItemStack[].class, int[].class);
            return (boolean) fitAll.invoke(null, inventory, new ItemStack[]{output}, OUTPUT_SLOTS);
        }

        /**
         * A new clock is built on every call and replaces slot 22; with stored 123456 the first
         * lore line reads "123,456 / 1,000,000 UU Matter" in an English locale, since %,d follows
         * the default locale. The second line shows "Ready" once stored reaches the threshold,
         * otherwise the loss warning.
         */
        private static void updateProgress(Object menu, Class<?> blockMenuClass, int stored) throws ReflectiveOperationException {
            ItemStack status = new ItemStack(Material.CLOCK);
            ItemMeta meta = status.getItemMeta();
            meta.setDisplayName(ChatColor.YELLOW + "UU Matter Processing");
            meta.setLore(List.of(
                    ChatColor.GRAY + String.format("%,d / %,d UU Matter", stored, UU_MATTER_REQUIRED),
                    stored >= UU_MATTER_REQUIRED ? ChatColor.GREEN + "Ready - waiting for output space"
                            : ChatColor.GRAY + "Stored UU Matter is lost if this machine is broken"
            ));
            status.setItemMeta(meta);
            blockMenuClass.getMethod("replaceExistingItem", int.class, ItemStack.class).invoke(menu, 22, status);
        }
    }
}
