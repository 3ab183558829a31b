// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.core.component;

/** A key for a stack's data of type {@code T}. */
public final class DataComponentType<T> {
}
