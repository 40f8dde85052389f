// Stand-in for the Slimefun addons (no registry serves them): a plugin that registers the item IDs
// the stand-in server's plugin list gives it, each as a plain stone item named by its ID.
package standin;

import java.util.List;

import io.github.thebusybiscuit.slimefun4.api.SlimefunAddon;
import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;
import io.github.thebusybiscuit.slimefun4.api.recipes.RecipeType;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AddonPlugin extends JavaPlugin implements SlimefunAddon {

    private List<String> itemIds = List.of();

    /** Called by the stand-in server before the plugin is enabled. */
    public void setItemIds(List<String> itemIds) {
        this.itemIds = List.copyOf(itemIds);
    }

    @Override
    public void onEnable() {
        ItemGroup group = new ItemGroup(new NamespacedKey(this, "items"), new ItemStack(Material.STONE));
        for (String id : itemIds) {
            createItem(group, new SlimefunItemStack(id, Material.STONE, id)).register(this);
        }
    }

    protected SlimefunItem createItem(ItemGroup group, SlimefunItemStack item) {
        return new SlimefunItem(group, item, RecipeType.NULL, new ItemStack[0]);
    }

    @Override
    public JavaPlugin getJavaPlugin() {
        return this;
    }

    @Override
    public String getPluginVersion() {
        return getDescription().getVersion();
    }

    @Override
    public String getBugTrackerURL() {
        return null;
    }

    @Override
    public boolean hasDependency(String dependency) {
        // Only hard dependencies count here; Slimefun's default also counts soft ones.
        return getDescription().getDepend().contains(dependency);
    }
}
