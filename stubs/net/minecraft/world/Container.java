// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** The items behind a menu, by slot. */
public interface Container {
    ItemStack getItem(int slot);
}
