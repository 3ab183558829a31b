// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.world.item.enchantment;

/** An enchantment; only its holder's name is read. */
public final class Enchantment {
}
