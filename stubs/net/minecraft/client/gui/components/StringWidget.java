// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A line of text on a screen. */
public class StringWidget {
    private final Component message;

    public StringWidget(final int x, final int y, final int w, final int h, final Component message, final Font font) {
        // The bounds and font are ignored here.
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }
}
