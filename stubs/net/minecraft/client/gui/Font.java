// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client.gui;

/** Nothing is drawn here, so a font holds nothing. */
public class Font {
}
