// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.world.inventory;

/** A menu over containers. */
public abstract class AbstractContainerMenu {
}
