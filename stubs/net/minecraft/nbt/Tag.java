// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.nbt;

/** An NBT value. */
public interface Tag {
}
