// Stand-in for Supreme (no registry serves it): the plugin "Supreme". Its electric magical
// machines are registered as ElectricMagicalMachine.
package com.github.relativobr.supreme;

import com.github.relativobr.supreme.machine.ElectricMagicalMachine;
import io.github.thebusybiscuit.slimefun4.api.items.ItemGroup;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;
import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItemStack;

import standin.AddonPlugin;

public final class Supreme extends AddonPlugin {

    @Override
    protected SlimefunItem createItem(ItemGroup group, SlimefunItemStack item) {
        return item.getItemId().startsWith("SUPREME_ELECTRIC_MAGICAL_")
                ? new ElectricMagicalMachine(group, item) : super.createItem(group, item);
    }
}
