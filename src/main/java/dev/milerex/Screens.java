package dev.milerex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The game's open screen, read and set in one place. */
public final class Screens {
    private Screens() {
    }

    /** The open screen, or null when none is. */
    public static Screen current(final Minecraft mc) {
        return mc.screen;
    }

    /** Shows {@code screen}; null closes the open one. */
    public static void open(final Minecraft mc, final Screen screen) {
        mc.setScreen(screen);
    }
}
