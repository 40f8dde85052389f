/*
 * Builds and registers a Slimefun machine and its crystal products at runtime, reaching Slimefun
 * only through reflection on the loader passed in. register creates the machine's item, generates
 * an AContainer subclass with Byte Buddy, configures and registers it, then for each catalog
 * output and for the omega crystal builds a textured, flagged player head, registers it as an
 * unplaceable item and adds a matching machine recipe. Inside the generated class, findNextRecipe
 * is delegated to ExactRecipeMatcher and constructMenu to MachineMenuConfigurator, and both look
 * up Slimefun types again through the machine's own class loader. Output slots 24 and 25 are
 * hard-coded in the generated class, the matcher and the menu, so all three must change together.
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

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps no state between calls: every Slimefun type is looked up by name each time it is needed,
 * and only constant strings are stored.
 */
public final class DynamicCrystalFormer {

    /**
     * Fully qualified names passed to Class.forName against a loader that can see Slimefun. A
     * moved or renamed class shows up as ClassNotFoundException from register, or as
     * IllegalStateException from the two delegates.
     */
    private static final String ITEM_GROUP_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.ItemGroup";
    private static final String ITEM_STACK_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack";
    private static final String SLIMEFUN_ITEM_CLASS = "io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem";
    private static final String RECIPE_TYPE_CLASS = "io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType";
    private static final String NOT_PLACEABLE_CLASS = "io.github.thebusybiscuit.slimefun4.core.attributes.NotPlaceable";
    private static final String UNPLACEABLE_BLOCK_CLASS = "io.github.thebusybiscuit.slimefun4.implementation.items.blocks.UnplaceableBlock";
    private static final String A_CONTAINER_CLASS = "me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems.AContainer";
    private static final String MACHINE_RECIPE_CLASS = "me.mrCookieSlime.Slimefun.Objects.SlimefunItem.abstractItems.MachineRecipe";
    private static final String CHEST_MENU_UTILS_CLASS = "io.github.thebusybiscuit.slimefun4.utils.ChestMenuUtils";
    /**
     * Nested interfaces use the binary name with a dollar sign, which is the form Class.forName
     * requires.
     */
    private static final String MENU_CLICK_HANDLER_CLASS = "me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu$MenuClickHandler";
    private static final String ADVANCED_MENU_CLICK_HANDLER_CLASS = "me.mrCookieSlime.CSCoreLibPlugin.general.Inventory.ChestMenu$AdvancedMenuClickHandler";

    private DynamicCrystalFormer() {
    }

    /**
     * Must run after Slimefun and every item named in the catalog's recipe lists are registered,
     * because resolveItems throws for an unknown ID. machineGroup and resourceGroup must be
     * ItemGroup instances, and addon must be a SlimefunAddon, all from slimefunLoader, because
     * they are passed straight to reflective constructors and to register(SlimefunAddon).
     */
    public static void register(
            JavaPlugin plugin,
            ClassLoader slimefunLoader,
            Object machineGroup,
            Object resourceGroup,
            Object addon)
            throws ReflectiveOperationException, IOException {
        // These four types form the constructor signature shared by the generated machine and by
        // UnplaceableBlock, so both constructor lookups below reuse them.
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);

        // The energy figures in the lore are fixed text. The real values are set later from the
        // catalog constants, so changing those constants does not update this text.
        ItemStack machineStack = createSlimefunStack(
                slimefunLoader,
                DynamicCrystalCatalog.MACHINE_ID,
                Material.valueOf(DynamicCrystalCatalog.MACHINE_MATERIAL),
                ChatColor.GOLD + DynamicCrystalCatalog.MACHINE_NAME,
                new String[] {
                    ChatColor.GRAY + DynamicCrystalCatalog.MACHINE_LORE,
                    "",
                    ChatColor.DARK_PURPLE + "End-Game Machine",
                    ChatColor.GRAY + "Energy Consumption: 1,000,000 J/s",
                    ChatColor.GRAY + "Energy Buffer: 16,000,000 J"
                });

        // This array becomes the enhanced crafting table recipe that crafts the machine itself.
        ItemStack[] machineCraftingRecipe =
                resolveItems(slimefunLoader, DynamicCrystalCatalog.MACHINE_RECIPE_IDS);

        // The recipe type is a static field, so it is read with a null receiver.
        Object enhancedCraftingTable =
                recipeTypeClass.getField("ENHANCED_CRAFTING_TABLE").get(null);

        // The generated getProgressBar returns this exact instance as a fixed value, so one stack
        // serves every placed machine.
        ItemStack progressBar = new ItemStack(Material.CLOCK);
        ItemMeta progressMeta = progressBar.getItemMeta();
        progressMeta.setDisplayName(ChatColor.YELLOW + "Processing");
        progressBar.setItemMeta(progressMeta);

        // The generated class is defined in a new loader that asks the plugin's loader, then
        // Slimefun's. It can therefore see ExactRecipeMatcher and MachineMenuConfigurator as well
        // as the Slimefun classes.
        Class<?> machineClass =
                createMachineClass(plugin.getClass().getClassLoader(), slimefunLoader, progressBar);

        // This is the only constructor on the generated class, because the subclass was made with
        // NO_CONSTRUCTORS and then given this one public constructor.
        Constructor<?> machineConstructor =
                machineClass.getConstructor(
                        itemGroupClass,
                        itemStackClass,
                        recipeTypeClass,
                        ItemStack[].class);

        Object machine =
                machineConstructor.newInstance(
                        machineGroup,
                        machineStack,
                        enhancedCraftingTable,
                        machineCraftingRecipe);

        // These setters are inherited public methods, found on the generated class through
        // getMethod. They run before register is invoked on the machine.
        machineClass.getMethod("setCapacity", int.class).invoke(machine, DynamicCrystalCatalog.ENERGY_CAPACITY);
        machineClass.getMethod("setEnergyConsumption", int.class).invoke(machine, DynamicCrystalCatalog.ENERGY_PER_TICK);
        machineClass.getMethod("setProcessingSpeed", int.class).invoke(machine, 1);

        // registerRecipe takes (seconds, inputs, outputs) and adds a recipe that the matcher later
        // walks through getMachineRecipes.
        Method registerMachineRecipe =
                machineClass.getMethod("registerRecipe", int.class, ItemStack[].class, ItemStack[].class);

        Constructor<?> recipeTypeConstructor =
                recipeTypeClass.getConstructor(NamespacedKey.class, ItemStack.class);

        // The recipe type is keyed dynamic_crystal_former in this plugin's namespace and uses the
        // machine's stack as its item. Each crystal below is registered with it, so the crystal
        // records the machine as its recipe source.
        Object dynamicCrystalRecipeType =
                recipeTypeConstructor.newInstance(
                        new NamespacedKey(plugin, "dynamic_crystal_former"),
                        machineStack);

        Class<?> outputItemClass =
                Class.forName(UNPLACEABLE_BLOCK_CLASS, true, slimefunLoader);

        // UnplaceableBlock takes the same four constructor arguments as the machine, so the same
        // parameter types are reused here.
        Constructor<?> outputItemConstructor =
                outputItemClass.getConstructor(
                        itemGroupClass,
                        itemStackClass,
                        recipeTypeClass,
                        ItemStack[].class);

        // register is declared on SlimefunItem and takes a SlimefunAddon, so this single Method
        // object serves the machine and every crystal.
        Method registerItem =
                slimefunItemClass.getMethod(
                        "register",
                        Class.forName("io.github.thebusybiscuit.slimefun4.api.SlimefunAddon", true, slimefunLoader));

        // The machine is registered before any crystal. Its recipes are added afterwards by
        // calling registerMachineRecipe on this same instance.
        registerItem.invoke(machine, addon);

        for (DynamicCrystalCatalog.CrystalOutput output : DynamicCrystalCatalog.OUTPUTS) {
            ItemStack outputStack =
                    createSlimefunStack(
                            slimefunLoader,
                            output.id(),
                            Material.PLAYER_HEAD,
                            ChatColor.AQUA + output.displayName(),
                            new String[] {
                                ChatColor.GRAY + DynamicCrystalCatalog.DYNAMIC_CRYSTAL_LORE
                            });

            // The texture is applied before the data flag is written. getItemMeta returns a copy
            // and setHeadTexture stores its own copy, so reading the meta again afterwards keeps
            // both the texture and the flag.
            setHeadTexture(outputStack, output.textureUrl(), slimefunLoader);

            ItemMeta outputMeta = outputStack.getItemMeta();
            // A byte value of 1 under this plugin's dynamic_crystal key flags the stack. The omega
            // crystal uses the same key and value.
            outputMeta.getPersistentDataContainer().set(
                    new NamespacedKey(plugin, "dynamic_crystal"),
                    PersistentDataType.BYTE,
                    (byte) 1);
            outputStack.setItemMeta(outputMeta);

            // The same array goes to both the item's recipe and the machine recipe, so both show
            // identical inputs. resolveItems has already cloned each stack.
            ItemStack[] inputs =
                    resolveItems(slimefunLoader, DynamicCrystalCatalog.inputIds(output.rarity()));

            Object outputItem =
                    outputItemConstructor.newInstance(resourceGroup, outputStack, dynamicCrystalRecipeType, inputs);

            registerItem.invoke(outputItem, addon);

            // The output is cloned so the recipe holds a stack separate from the one owned by the
            // registered item.
            registerMachineRecipe.invoke(
                    machine,
                    DynamicCrystalCatalog.PROCESSING_SECONDS,
                    inputs,
                    new ItemStack[] { outputStack.clone() });
        }

        // Built the same way as the catalog outputs, but it uses its own fixed recipe layout
        // below.
        ItemStack omegaStack =
                createSlimefunStack(
                        slimefunLoader,
                        DynamicCrystalCatalog.OMEGA_SUPERCRYSTAL_ID,
                        Material.PLAYER_HEAD,
                        ChatColor.LIGHT_PURPLE + DynamicCrystalCatalog.OMEGA_SUPERCRYSTAL_NAME,
                        new String[] {
                            ChatColor.GRAY + DynamicCrystalCatalog.OMEGA_SUPERCRYSTAL_LORE
                        });

        setHeadTexture(
                omegaStack,
                DynamicCrystalCatalog.OMEGA_SUPERCRYSTAL_TEXTURE,
                slimefunLoader);

        ItemMeta omegaMeta = omegaStack.getItemMeta();
        omegaMeta.getPersistentDataContainer().set(
                new NamespacedKey(plugin, "dynamic_crystal"),
                PersistentDataType.BYTE,
                (byte) 1);
        omegaStack.setItemMeta(omegaMeta);

        // Top and bottom rows hold nine of each ingredient; the middle row stays empty.
        ItemStack[] omegaInputs = new ItemStack[9];
        // Positions index a 3x3 grid row by row, so 0-2 is the top row and 6-8 the bottom row.
        // Ingredient 0 goes to position 0, ingredient 3 to position 6, and ingredient 5 to
        // position 8.
        int[] omegaIngredientPositions = { 0, 1, 2, 6, 7, 8 };
        ItemStack[] omegaIngredients =
                resolveItems(slimefunLoader, DynamicCrystalCatalog.OMEGA_SUPERCRYSTAL_INPUT_IDS);

        // OMEGA_SUPERCRYSTAL_INPUT_IDS needs at least six IDs: with fewer, this loop throws
        // ArrayIndexOutOfBoundsException, and any extra IDs are ignored. setAmount is safe here
        // because resolveItems returned clones.
        for (int i = 0; i < omegaIngredientPositions.length; i++) {
            omegaIngredients[i].setAmount(9);
            omegaInputs[omegaIngredientPositions[i]] = omegaIngredients[i];
        }

        // AIR and null both count as an empty position in the matcher, so the middle slots of the
        // machine must be empty for this recipe to match.
        for (int i = 3; i <= 5; i++) {
            omegaInputs[i] = new ItemStack(Material.AIR);
        }

        // The omega crystal uses the same crystal recipe type and the same processing time as the
        // catalog outputs.
        Object omegaItem =
                outputItemConstructor.newInstance(resourceGroup, omegaStack, dynamicCrystalRecipeType, omegaInputs);
        registerItem.invoke(omegaItem, addon);
        registerMachineRecipe.invoke(
                machine,
                DynamicCrystalCatalog.PROCESSING_SECONDS,
                omegaInputs,
                new ItemStack[] { omegaStack.clone() });
    }

    // Generates an AContainer subclass at runtime, since Slimefun is only reachable through its own class loader.
    private static Class<?> createMachineClass(
            ClassLoader pluginLoader,
            ClassLoader slimefunLoader,
            ItemStack progressBar)
            throws ReflectiveOperationException {
        // getDeclaredConstructor also finds a non-public super constructor. MethodCall passes the
        // four arguments of the new constructor to it unchanged.
        Class<?> aContainerClass = Class.forName(A_CONTAINER_CLASS, true, slimefunLoader);
        Class<?> itemGroupClass = Class.forName(ITEM_GROUP_CLASS, true, slimefunLoader);
        Class<?> itemStackClass = Class.forName(ITEM_STACK_CLASS, true, slimefunLoader);
        Class<?> recipeTypeClass = Class.forName(RECIPE_TYPE_CLASS, true, slimefunLoader);

        Constructor<?> superConstructor =
                aContainerClass.getDeclaredConstructor(
                        itemGroupClass,
                        itemStackClass,
                        recipeTypeClass,
                        ItemStack[].class);

        // Each override is matched by name and argument count. FixedValue captures its values now,
        // so the slot arrays, identifier and progress bar are the same for every machine instance.
        // MethodDelegation chooses the delegate method by how its parameters bind, not by name:
        // configure serves constructMenu, and @This and @Argument(0) receive the machine and its
        // single argument. The class name is fixed, and each call defines that name in a new
        // wrapper loader.
        return new ByteBuddy()
                .subclass(aContainerClass, ConstructorStrategy.Default.NO_CONSTRUCTORS)
                .name("com.renlario.goatindustries.generated.DynamicCrystalFormerMachine")
                .defineConstructor(Visibility.PUBLIC)
                .withParameters(itemGroupClass, itemStackClass, recipeTypeClass, ItemStack[].class)
                .intercept(MethodCall.invoke(superConstructor).withAllArguments())
                .method(ElementMatchers.named("getProgressBar").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(progressBar))
                .method(ElementMatchers.named("getMachineIdentifier").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(DynamicCrystalCatalog.MACHINE_ID))
                .method(ElementMatchers.named("getInputSlots").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(DynamicCrystalCatalog.inputSlots()))
                .method(ElementMatchers.named("getOutputSlots").and(ElementMatchers.takesArguments(0)))
                .intercept(FixedValue.value(new int[] {24, 25}))
                .method(ElementMatchers.named("findNextRecipe").and(ElementMatchers.takesArguments(1)))
                .intercept(MethodDelegation.to(new ExactRecipeMatcher()))
                .method(ElementMatchers.named("constructMenu").and(ElementMatchers.takesArguments(1)))
                .intercept(MethodDelegation.to(new MachineMenuConfigurator()))
                .make()
                // The parent asks the plugin's loader, then Slimefun's, so both the superclass and
                // the plugin's delegates resolve.
                .load(new MultipleParentClassLoader.Builder().append(pluginLoader, slimefunLoader).build(),
                        ClassLoadingStrategy.Default.WRAPPER)
                .getLoaded();
    }

    /**
     * Returns a SlimefunItemStack, which is cast to Bukkit's ItemStack. The String[] argument
     * matches the lore parameter of the (id, material, name, lore) constructor.
     */
    private static ItemStack createSlimefunStack(
            ClassLoader loader,
            String id,
            Material material,
            String displayName,
            String[] lore)
            throws ReflectiveOperationException {
        Class<?> stackClass = Class.forName(ITEM_STACK_CLASS, true, loader);
        Constructor<?> constructor =
                stackClass.getConstructor(String.class, Material.class, String.class, String[].class);

        return (ItemStack) constructor.newInstance(id, material, displayName, lore);
    }

    /**
     * Maps IDs to stacks in the same order, so recipe positions follow the list order. An empty
     * list gives an empty array. An unknown ID stops everything with IllegalStateException naming
     * that ID.
     */
    private static ItemStack[] resolveItems(ClassLoader loader, List<String> ids)
            throws ReflectiveOperationException {
        Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, loader);
        Method getById = slimefunItemClass.getMethod("getById", String.class);
        Method getItem = slimefunItemClass.getMethod("getItem");
        ItemStack[] items = new ItemStack[ids.size()];

        for (int i = 0; i < ids.size(); i++) {
            Object slimefunItem = getById.invoke(null, ids.get(i));

            if (slimefunItem == null) {
                throw new IllegalStateException(
                        "Required Slimefun item is not registered: " + ids.get(i));
            }

            // Each stack is cloned so callers can change amounts, as the omega recipe does,
            // without touching the stack held by the registered item.
            items[i] = ((ItemStack) getItem.invoke(slimefunItem)).clone();
        }

        return items;
    }

    private static void setHeadTexture(ItemStack stack, String textureUrl, ClassLoader loader)
            throws ReflectiveOperationException, MalformedURLException {
        // Works on a meta copy that is stored back at the end. The SkullMeta check below rejects
        // any stack that is not a player head.
        ItemMeta meta = stack.getItemMeta();
        Class<?> skullMetaClass =
                Class.forName("org.bukkit.inventory.meta.SkullMeta", true, loader);

        if (!skullMetaClass.isInstance(meta)) {
            throw new IllegalStateException("The Dynamic Crystal output is not a player head.");
        }

        Class<?> profileClass =
                Class.forName("org.bukkit.profile.PlayerProfile", true, loader);
        Class<?> texturesClass =
                Class.forName("org.bukkit.profile.PlayerTextures", true, loader);

        // The UUID is a name-based UUID derived from the material and display name, for example
        // "PLAYER_HEAD:" followed by the colored name. The same item therefore gets the same
        // profile id on every run.
        UUID profileId =
                UUID.nameUUIDFromBytes(
                        (stack.getType().name() + ":" + meta.getDisplayName())
                                .getBytes(StandardCharsets.UTF_8));

        Object profile;

        // Tries the two-argument createPlayerProfile(UUID, String) first. If that method does not
        // exist, it falls back to the UUID-only overload.
        try {
            Method createProfile =
                    Bukkit.class.getMethod("createPlayerProfile", UUID.class, String.class);
            profile = createProfile.invoke(null, profileId, "DynamicCrystal");
        } catch (NoSuchMethodException exception) {
            Method createProfile =
                    Bukkit.class.getMethod("createPlayerProfile", UUID.class);
            profile = createProfile.invoke(null, profileId);
        }

        // The textures object is fetched from the profile, given the skin URL, and set back on the
        // profile. A malformed textureUrl throws MalformedURLException.
        Object textures = profileClass.getMethod("getTextures").invoke(profile);
        texturesClass.getMethod("setSkin", URL.class)
                .invoke(textures, new URL(textureUrl));
        profileClass.getMethod("setTextures", texturesClass).invoke(profile, textures);

        Method applyProfile;

        // Prefers setOwnerProfile and falls back to setPlayerProfile when the first method is
        // absent.
        try {
            applyProfile = skullMetaClass.getMethod("setOwnerProfile", profileClass);
        } catch (NoSuchMethodException exception) {
            applyProfile = skullMetaClass.getMethod("setPlayerProfile", profileClass);
        }

        applyProfile.invoke(meta, profile);
        stack.setItemMeta(meta);
    }

    /**
     * Holds no fields, so the single instance created in createMachineClass serves every machine.
     */
    public static final class ExactRecipeMatcher {

        /**
         * Walks the recipes in list order and returns the first one whose inputs match the input
         * slots exactly and whose single output fits in slots 24 and 25, consuming its inputs
         * before returning. Returns null when no recipe qualifies. The argument is used as a
         * BlockMenu.
         */
        @RuntimeType
        public Object findNextRecipe(@This Object machine, @Argument(0) Object menu) {
            try {
                // This is the generated class's loader, not slimefunLoader. Slimefun classes are
                // found here through its delegation to the plugin's loader, then Slimefun's.
                ClassLoader loader = machine.getClass().getClassLoader();
                // Types and methods are resolved again on every call, because only the machine's
                // loader is available here.
                Class<?> machineRecipeClass = Class.forName(MACHINE_RECIPE_CLASS, true, loader);
                Class<?> slimefunItemClass = Class.forName(SLIMEFUN_ITEM_CLASS, true, loader);
                Class<?> blockMenuClass =
                        Class.forName("me.mrCookieSlime.Slimefun.api.inventory.BlockMenu", true, loader);

                Method getMachineRecipes = machine.getClass().getMethod("getMachineRecipes");
                Method getInput = machineRecipeClass.getMethod("getInput");
                Method getOutput = machineRecipeClass.getMethod("getOutput");
                Method getByItem = slimefunItemClass.getMethod("getByItem", ItemStack.class);
                Method getId = slimefunItemClass.getMethod("getId");
                Method getItemInSlot = blockMenuClass.getMethod("getItemInSlot", int.class);
                Method consumeItem =
                        blockMenuClass.getMethod("consumeItem", int.class, int.class);

                int[] inputSlots = DynamicCrystalCatalog.inputSlots();
                List<?> recipes = (List<?>) getMachineRecipes.invoke(machine);

                for (Object recipe : recipes) {
                    ItemStack[] requiredInputs = (ItemStack[]) getInput.invoke(recipe);

                    // Recipe position i is compared with input slot i, so a recipe whose input
                    // count differs from the number of input slots can never line up and is
                    // skipped.
                    if (requiredInputs.length != inputSlots.length) {
                        continue;
                    }

                    // Each input slot must match its recipe position exactly; empty positions need empty slots.
                    boolean matches = true;

                    for (int i = 0; i < inputSlots.length; i++) {
                        ItemStack actual = (ItemStack) getItemInSlot.invoke(menu, inputSlots[i]);
                        ItemStack expected = requiredInputs[i];

                        if (expected == null || expected.getType() == Material.AIR) {
                            if (actual != null && actual.getType() != Material.AIR) {
                                matches = false;
                                break;
                            }

                            continue;
                        }

                        // Extra items are allowed: a slot holding 12 where 9 are required matches,
                        // and only 9 are consumed later. Plain vanilla items never match, because
                        // sameSlimefunItem needs both stacks to be Slimefun items.
                        if (actual == null
                                || actual.getType() == Material.AIR
                                || actual.getAmount() < expected.getAmount()
                                || !sameSlimefunItem(actual, expected, getByItem, getId)) {
                            matches = false;
                            break;
                        }
                    }

                    if (!matches) {
                        continue;
                    }

                    ItemStack[] outputs = (ItemStack[]) getOutput.invoke(recipe);

                    // Only single-output recipes are handled, because the capacity check below
                    // considers only outputs[0].
                    if (outputs.length != 1) {
                        continue;
                    }

                    ItemStack result = outputs[0];
                    int[] outputSlots = { 24, 25 };
                    int availableOutputCapacity = 0;
                    Class<?> chestMenuUtils =
                            Class.forName(CHEST_MENU_UTILS_CLASS, true, loader);
                    // The output-slot placeholder texture is treated like an empty slot.
                    ItemStack outputTexture =
                            (ItemStack) chestMenuUtils.getMethod("getOutputSlotTexture").invoke(null);
                    boolean outputCanFit = true;

                    // Each free slot adds a full stack, and each slot already holding the same
                    // item adds the room left in it. For example, with getMaxStackSize 64, slot 24
                    // empty and slot 25 holding 10, the capacity is 64 + 54 = 118.
                    for (int outputSlot : outputSlots) {
                        ItemStack currentOutput = (ItemStack) getItemInSlot.invoke(menu, outputSlot);

                        if (currentOutput == null
                                || currentOutput.getType() == Material.AIR
                                || currentOutput.isSimilar(outputTexture)) {
                            availableOutputCapacity += result.getMaxStackSize();
                            continue;
                        }

                        // A slot holding a different item rejects the recipe even when the other
                        // slot is free, because the loop breaks with outputCanFit false.
                        if (!sameSlimefunItem(currentOutput, result, getByItem, getId)) {
                            outputCanFit = false;
                            break;
                        }

                        availableOutputCapacity +=
                                result.getMaxStackSize() - currentOutput.getAmount();
                    }

                    if (!outputCanFit || availableOutputCapacity < result.getAmount()) {
                        continue;
                    }

                    // Inputs are consumed only after both the input and output checks pass, so a
                    // failed match leaves every slot untouched.
                    for (int i = 0; i < inputSlots.length; i++) {
                        ItemStack requiredInput = requiredInputs[i];

                        if (requiredInput != null && requiredInput.getType() != Material.AIR) {
                            consumeItem.invoke(menu, inputSlots[i], requiredInput.getAmount());
                        }
                    }

                    // Placing the output item is not done here; the caller receives the recipe
                    // object.
                    return recipe;
                }

                return null;
            } catch (ReflectiveOperationException exception) {
                // Reflection failures are rethrown unchecked, with the original exception kept as
                // the cause.
                throw new IllegalStateException(
                        "Could not match a Dynamic Crystal Former recipe.",
                        exception);
            }
        }

        /**
         * Compares two stacks by their Slimefun IDs. Returns false if either stack is not a
         * Slimefun item, so vanilla stacks are never equal here.
         */
        private static boolean sameSlimefunItem(
                ItemStack first,
                ItemStack second,
                Method getByItem,
                Method getId)
                throws ReflectiveOperationException {
            Object firstItem = getByItem.invoke(null, first);
            Object secondItem = getByItem.invoke(null, second);

            return firstItem != null
                    && secondItem != null
                    && getId.invoke(firstItem).equals(getId.invoke(secondItem));
        }
    }

    public static final class MachineMenuConfigurator {

        /**
         * Fills a 54-slot preset. Background panes go on unused slots, colored panes mark the
         * input and output areas, and a pane and an arrow go on the progress and arrow slots. The
         * input slots and slots 24 and 25 get no item.
         */
        public void configure(@This Object machine, @Argument(0) Object preset) {
            try {
                ClassLoader loader = machine.getClass().getClassLoader();
                Class<?> chestMenuUtils = Class.forName(CHEST_MENU_UTILS_CLASS, true, loader);
                Class<?> clickHandlerClass =
                        Class.forName(MENU_CLICK_HANDLER_CLASS, true, loader);
                Class<?> advancedHandlerClass =
                        Class.forName(ADVANCED_MENU_CLICK_HANDLER_CLASS, true, loader);

                ItemStack background = (ItemStack) chestMenuUtils.getMethod("getBackground").invoke(null);

                ItemStack inputTexture = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
                ItemMeta inputMeta = inputTexture.getItemMeta();
                inputMeta.setDisplayName(ChatColor.DARK_BLUE + "Crystal Inputs");
                inputTexture.setItemMeta(inputMeta);

                ItemStack outputTexture = new ItemStack(Material.BROWN_STAINED_GLASS_PANE);
                ItemMeta outputMeta = outputTexture.getItemMeta();
                outputMeta.setDisplayName(ChatColor.GOLD + "Crystal Output");
                outputTexture.setItemMeta(outputMeta);

                // This handler is attached to every decorative slot it is passed to.
                Object emptyClickHandler =
                        chestMenuUtils.getMethod("getEmptyClickHandler").invoke(null);
                // Output slots only allow taking items with an empty cursor.
                Object outputHandler =
                        Proxy.newProxyInstance(
                                advancedHandlerClass.getClassLoader(),
                                new Class<?>[] { advancedHandlerClass },
                                (proxy, method, arguments) -> {
                                    // Object methods are answered here so the proxy can be logged
                                    // and used in hash-based collections. Equality by identity
                                    // agrees with identityHashCode.
                                    if (method.getName().equals("toString")) {
                                        return "DynamicCrystalFormerOutputHandler";
                                    }

                                    if (method.getName().equals("hashCode")) {
                                        return System.identityHashCode(proxy);
                                    }

                                    if (method.getName().equals("equals")) {
                                        return proxy == arguments[0];
                                    }

                                    if (!method.getName().equals("onClick")) {
                                        return null;
                                    }

                                    // The four-argument onClick overload refuses every click.
                                    if (arguments.length == 4) {
                                        return false;
                                    }

                                    // The five-argument overload reads its fourth argument as the
                                    // cursor. An empty or AIR cursor allows the click, and
                                    // anything held blocks it, so items cannot be put into the
                                    // output slots.
                                    if (arguments.length == 5) {
                                        ItemStack cursor = (ItemStack) arguments[3];

                                        return cursor == null
                                                || cursor.getType() == null
                                                || cursor.getType() == Material.AIR;
                                    }

                                    return false;
                                });

                // Looked up on the preset's runtime class, so the method must be public there.
                Method addItem =
                        preset.getClass().getMethod(
                                "addItem",
                                int.class,
                                ItemStack.class,
                                clickHandlerClass);
                int[] inputSlots = DynamicCrystalCatalog.inputSlots();
                // The marker arrays must not overlap the input slots, slots 24 and 25, the
                // progress slot or slot 5, since every array here is filled independently.
                int[] inputMarkers = {
                    0, 1, 2, 3, 4, 9, 13, 18, 27, 31, 36, 37, 38, 39, 40
                };
                int[] outputMarkers = {
                    14, 15, 16, 17, 23, 26, 32, 33, 34, 35
                };

                // Slots 0-53 cover a six-row chest menu. Every slot with no other role gets the
                // background.
                for (int slot = 0; slot < 54; slot++) {
                    boolean isInputSlot = contains(inputSlots, slot);
                    boolean isInputMarker = contains(inputMarkers, slot);
                    boolean isOutputMarker = contains(outputMarkers, slot);
                    boolean isOpenOutput = slot == 24 || slot == 25;
                    boolean isProgressSlot = slot == DynamicCrystalCatalog.PROGRESS_SLOT;
                    boolean isArrowSlot = slot == 5;

                    if (isInputSlot
                            || isInputMarker
                            || isOutputMarker
                            || isOpenOutput
                            || isProgressSlot
                            || isArrowSlot) {
                        continue;
                    }

                    // Each slot gets its own clone, so no two slots share one ItemStack instance.
                    addItem.invoke(preset, slot, background.clone(), emptyClickHandler);
                }

                for (int slot : inputMarkers) {
                    addItem.invoke(preset, slot, inputTexture.clone(), emptyClickHandler);
                }

                for (int slot : outputMarkers) {
                    addItem.invoke(preset, slot, outputTexture.clone(), emptyClickHandler);
                }

                Method addMenuClickHandler =
                        preset.getClass().getMethod(
                                "addMenuClickHandler",
                                int.class,
                                clickHandlerClass);
                // Slots 24 and 25 get only a click handler and no item, so they stay empty for
                // output.
                addMenuClickHandler.invoke(preset, 24, outputHandler);
                addMenuClickHandler.invoke(preset, 25, outputHandler);

                ItemStack progress = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
                ItemMeta progressMeta = progress.getItemMeta();
                progressMeta.setDisplayName(" ");
                progress.setItemMeta(progressMeta);
                // The progress slot index comes from the catalog. This blank-named pane fills it
                // until processing shows something else there.
                addItem.invoke(preset, DynamicCrystalCatalog.PROGRESS_SLOT, progress, emptyClickHandler);

                ItemStack arrow = new ItemStack(Material.ARROW);
                ItemMeta arrowMeta = arrow.getItemMeta();
                arrowMeta.setDisplayName(ChatColor.GOLD + "Output");
                arrow.setItemMeta(arrowMeta);
                addItem.invoke(preset, 5, arrow, emptyClickHandler);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(
                        "Could not create the Dynamic Crystal Former menu.",
                        exception);
            }
        }

        /**
         * Linear scan; the arrays are small and are checked once per slot of the menu.
         */
        private static boolean contains(int[] slots, int target) {
            for (int slot : slots) {
                if (slot == target) {
                    return true;
                }
            }

            return false;
        }
    }
}
