// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.core;

/** A registered value, known here by its name alone. */
public interface Holder<T> {
    /** Such as minecraft:sharpness. */
    String getRegisteredName();
}
