/*
 * Registers a Slimefun machine and its product through reflection, loading every Slimefun type by
 * name from the class loader passed in. register first builds the machine and output item stacks.
 * It then registers the output as an unplaceable block whose guide recipe uses a custom recipe
 * type shown with the machine. Next it builds the machine from a subclass generated by
 * createMachineClass, sets its energy and speed, adds its one processing recipe and registers it
 * with the addon. Ingredients are looked up by id through resolveItem, which throws when an id is
 * not registered and so stops registration.
 */
package com.renlario.goatindustries;

import com.renlario.goatindustries.internal.bytebuddy.ByteBuddy;
import com.renlario.goatindustries.internal.bytebuddy.description.modifier.Visibility;
import com.renlario.goatindustries.internal.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import com.renlario.goatindustries.internal.bytebuddy.dynamic.loading.MultipleParentClassLoader;
import com.renlario.goatindustries.internal.bytebuddy.dynamic.scaffold.subclass.ConstructorStrategy;
import com.renlario.goatindustries.internal.bytebuddy.implementation.FixedValue;
import com.renlario.goatindustries.internal.bytebuddy.implementation.MethodCall;
import com.renlario.goatindustries.internal.bytebuddy.matcher.ElementMatchers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class ImplosivePress {
    /**
     * Serves both as the machine's item id and as the value the generated class returns from
     * getMachineIdentifier.
     */
    public static final String MACHINE_ID = "GOAT_IMPLOSIVE_PRESS";
    public static final String MACHINE_NAME = "Implosive Press";
    public static final String OUTPUT_ID = "GOAT_IMPLOSIVE_COBBLESTONE";
    public static final String OUTPUT_NAME = "Implosive Cobblestone";

    /**
     * Fully qualified names that are resolved with Class.forName against the Slimefun loader
     * rather than linked directly.
     */
    private static final String ITEM_GROUP_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.items.ItemGroup";
    private static final String ITEM_STACK_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack";
    private static final String SLIMEFUN_ITEM_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem";
    private static final String RECIPE_TYPE_CLASS =
            "io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType";
    private static final String A_CONTAINER_CLASS =
            "me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems.AContainer";
    private static final String UNPLACEABLE_BLOCK_CLASS =
            "io.github.thebusybiscuit.slimefun4.implementation.items.blocks.UnplaceableBlock";

    /**
     * Enhanced crafting table grid in row-major order. The furnace sits in slot 4, the centre,
     * with generators on either side, capacitors in the corners and macerators above and below it.
     */
    private static final String[] CRAFTING_INGREDIENT_IDS = {
            "IE_VOID_CAPACITOR", "MACERATOR", "IE_VOID_CAPACITOR",
            "SUPREME_VENTUS_GENERATOR", "CARBONADO_EDGED_FURNACE", "SUPREME_VENTUS_GENERATOR",
            "IE_VOID_CAPACITOR", "MACERATOR", "IE_VOID_CAPACITOR"
    };
    private static final String COMPRESSED_COBBLESTONE_ID = "MOMOTECH_COBBLESTONE49";
    /**
     * Matches the 16,000,000 J buffer in the lore and holds 32 ticks of use: 16,000,000 / 500,000
     * = 32.
     */
    private static final int ENERGY_CAPACITY = 16_000_000;
    /**
     * Charged per Slimefun tick; twice this value equals the 1,000,000 J/s shown in the lore.
     */
    private static final int ENERGY_PER_SLIMEFUN_TICK = 500_000;
    private static final int PROCESSING_SECONDS = 30;

    private ImplosivePress() {
    }

    /**
     * slimefunLoader must already hold Slimefun's classes. machineGroup, resourceGroup and addon
     * must be instances of the reflected ItemGroup and addon types, because they go straight into
     * reflected constructors and register. Any reflective or lookup failure propagates to the
     * caller.
     */
    public static void register(
            JavaPlugin plugin,
            ClassLoader slimefunLoader,
            Object machineGroup,
            Object resourceGroup,
            Object addon) throws ReflectiveOperationException {
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader);
        // Parameter type for looking up register on SlimefunItem below.
        Class<?> addonClass = Class.forName(
                "io.github.thebusybiscuit.slimefun4.api.SlimefunAddon",
                true,
                slimefunLoader);

        ItemStack machineStack = createSlimefunStack(
                slimefunLoader,
                MACHINE_ID,
                Material.WARPED_WART_BLOCK,
                ChatColor.GOLD + MACHINE_NAME,
                new String[] {
                        ChatColor.GRAY + "There is absolutely no way to make anything more compact",
                        "",
                        ChatColor.DARK_PURPLE + "End-Game Machine",
                        ChatColor.GRAY + "Energy Consumption: 1,000,000 J/s",
                        ChatColor.GRAY + "Energy Buffer: 16,000,000 J"
                });

        ItemStack outputStack = createSlimefunStack(
                slimefunLoader,
                OUTPUT_ID,
                Material.COBBLESTONE,
                ChatColor.GOLD + OUTPUT_NAME,
                new String[] {ChatColor.GRAY + "Ready to implode at any given moment"});
        // A hidden enchantment gives the output a glint without an enchantment line in its
        // tooltip.
        ItemMeta outputMeta = outputStack.getItemMeta();
        outputMeta.addEnchant(Enchantment.UNBREAKING, 1, true);
        outputMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        outputStack.setItemMeta(outputMeta);

        Class<?> unplaceableBlockClass = Class.forName(
                UNPLACEABLE_BLOCK_CLASS,
                true,
                slimefunLoader);
        Constructor<?> outputConstructor = unplaceableBlockClass.getConstructor(
                itemGroupClass,
                itemStackClass,
                recipeTypeClass,
                ItemStack[].class);
        // A RecipeType built from a key and an item; the machine stack is the icon the guide shows
        // for how the output is made.
        Constructor<?> displayRecipeTypeConstructor = recipeTypeClass.getConstructor(
                NamespacedKey.class,
                ItemStack.class);
        Object implosivePressRecipeType = displayRecipeTypeConstructor.newInstance(
                new NamespacedKey(plugin, "implosive_press"),
                machineStack);
        // A separately resolved copy, distinct from the one used in the machine recipe, set to 64
        // so the guide shows the full input stack.
        ItemStack compressedCobblestoneForGuide = resolveItem(slimefunLoader, COMPRESSED_COBBLESTONE_ID);
        compressedCobblestoneForGuide.setAmount(64);
        // Guide recipe shows the input in the centre slot of the 3x3 grid
        ItemStack[] implosiveCobblestoneGuideRecipe = new ItemStack[9];
        implosiveCobblestoneGuideRecipe[4] = compressedCobblestoneForGuide;
        // The output item is created and registered before the machine is built.
        Object outputItem = outputConstructor.newInstance(
                resourceGroup,
                outputStack,
                implosivePressRecipeType,
                implosiveCobblestoneGuideRecipe);
        // Looked up on SlimefunItem, so the same Method object is used for the output here and for
        // the machine subclass at the end.
        Method registerItem = slimefunItemClass.getMethod("register", addonClass);
        registerItem.invoke(outputItem, addon);

        ItemStack[] craftingRecipe = resolveItems(slimefunLoader, CRAFTING_INGREDIENT_IDS);
        // A static field, hence get(null). The machine itself is crafted in the enhanced crafting
        // table from the nine resolved ingredients.
        Object enhancedCraftingTable = recipeTypeClass.getField("ENHANCED_CRAFTING_TABLE").get(null);

        // A clock named after the machine, fixed into the generated class as its getProgressBar
        // result.
        ItemStack progressBar = new ItemStack(Material.CLOCK);
        ItemMeta progressMeta = progressBar.getItemMeta();
        progressMeta.setDisplayName(ChatColor.YELLOW + "Implosive Press");
        progressBar.setItemMeta(progressMeta);

        // The plugin's loader is passed so the generated class can see plugin types as well as
        // Slimefun's.
        Class<?> machineClass = createMachineClass(
                plugin.getClass().getClassLoader(),
                slimefunLoader,
                progressBar);
        Constructor<?> machineConstructor = machineClass.getConstructor(
                itemGroupClass,
                itemStackClass,
                recipeTypeClass,
                ItemStack[].class);
        Object machine = machineConstructor.newInstance(
                machineGroup,
                machineStack,
                enhancedCraftingTable,
                craftingRecipe);
        // Looked up on the generated class; getMethod finds the public setters it inherits.
        machineClass.getMethod("setCapacity", int.class).invoke(machine, ENERGY_CAPACITY);
        machineClass.getMethod("setEnergyConsumption", int.class)
                .invoke(machine, ENERGY_PER_SLIMEFUN_TICK);
        machineClass.getMethod("setProcessingSpeed", int.class).invoke(machine, 1);

        Method registerMachineRecipe = machineClass.getMethod(
                "registerRecipe",
                int.class,
                ItemStack[].class,
                ItemStack[].class);
        // One recipe: 64 compressed cobblestone in, one Implosive Cobblestone out, over
        // PROCESSING_SECONDS. The output is a clone, so the recipe does not share the stack given
        // to the registered output item.
        ItemStack compressedCobblestone = resolveItem(slimefunLoader, COMPRESSED_COBBLESTONE_ID);
        compressedCobblestone.setAmount(64);
        registerMachineRecipe.invoke(
                machine,
                PROCESSING_SECONDS,
                new ItemStack[] {compressedCobblestone},
                new ItemStack[] {outputStack.clone()});
        // Registered last, after capacity, consumption, speed and the recipe are set.
        registerItem.invoke(machine, addon);
    }

    // Generates a concrete AContainer subclass at runtime, since Slimefun is only reachable via its class loader
    private static Class<?> createMachineClass(
            ClassLoader pluginLoader,
            ClassLoader slimefunLoader,
            ItemStack progressBar) throws ReflectiveOperationException {
        Class<?> aContainerClass = Class.forName(A_CONTAINER_CLASS, true, slimefunLoader);
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);
        // Uses the same four parameter types as the public constructor generated below, which
        // forwards to it.
        Constructor<?> superConstructor = aContainerClass.getDeclaredConstructor(
                itemGroupClass,
                itemStackClass,
                recipeTypeClass,
                ItemStack[].class);
        // NO_CONSTRUCTORS drops the inherited constructors, so only the public four-argument one
        // defined here exists, and it forwards every argument to the superclass. getProgressBar
        // and getMachineIdentifier return fixed values. WRAPPER defines the class in a new child
        // loader of one that asks the plugin's loader, then Slimefun's, so the superclass resolves.
        return new ByteBuddy()
                .subclass(aContainerClass, ConstructorStrategy.Default.NO_CONSTRUCTORS)
                .name("com.renlario.goatindustries.generated.ImplosivePressMachine")
                .defineConstructor(Visibility.PUBLIC)
                .withParameters(itemGroupClass, itemStackClass, recipeTypeClass, ItemStack[].class)
                .intercept(MethodCall.invoke(superConstructor).withAllArguments())
                .method(ElementMatchers.named("getProgressBar").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(progressBar))
                .method(ElementMatchers.named("getMachineIdentifier").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(MACHINE_ID))
                .make()
                .load(new MultipleParentClassLoader.Builder().append(pluginLoader, slimefunLoader).build(),
                        ClassLoadingStrategy.Default.WRAPPER)
                .getLoaded();
    }

    /**
     * Calls SlimefunItemStack's id, material, name and lore constructor. The lore is varargs
     * there, so reflection sees it as String[]. The result is cast to ItemStack, which the code
     * relies on SlimefunItemStack extending.
     */
    private static ItemStack createSlimefunStack(
            ClassLoader loader,
            String id,
            Material material,
            String displayName,
            String[] lore) throws ReflectiveOperationException {
        Class<?> stackClass = Class.forName(ITEM_STACK_CLASS, true, loader);
        Constructor<?> constructor = stackClass.getConstructor(
                String.class,
                Material.class,
                String.class,
                String[].class);
        return (ItemStack) constructor.newInstance(id, material, displayName, lore);
    }

    /**
     * Keeps the order of ids, so index i of the result is grid slot i. Any unknown id aborts the
     * whole call.
     */
    private static ItemStack[] resolveItems(ClassLoader loader, String[] ids)
            throws ReflectiveOperationException {
        ItemStack[] items = new ItemStack[ids.length];
        for (int i = 0; i < ids.length; i++) {
            items[i] = resolveItem(loader, ids[i]);
        }
        return items;
    }

    /**
     * getById is static and is invoked with a null target. A null result is treated as an
     * unregistered id and becomes an IllegalStateException naming that id.
     */
    private static ItemStack resolveItem(ClassLoader loader, String id)
            throws ReflectiveOperationException {
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, loader);
        Object item = slimefunItemClass.getMethod("getById", String.class).invoke(null, id);
        if (item == null) {
            throw new IllegalStateException(
                    "Required Implosive Press ingredient is not registered: " + id);
        }
        // Cloned so callers can change the amount without touching the registered item's own
        // stack.
        return ((ItemStack) slimefunItemClass.getMethod("getItem").invoke(item)).clone();
    }
}
