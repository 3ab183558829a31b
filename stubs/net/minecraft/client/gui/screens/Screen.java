// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A screen with its widgets in a list, which the host reads to print and press them. */
public class Screen {
    public int width;
    public int height;
    public final List<Object> renderables = new ArrayList<>();
    protected Font font;
    protected Minecraft minecraft;
    private final Component title;

    protected Screen(final Component title) {
        this.title = title;
    }

    public final void init(final Minecraft mc, final int w, final int h) {
        minecraft = mc;
        font = new Font();
        width = w;
        height = h;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected <T> T addRenderableWidget(final T widget) {
        renderables.add(widget);
        return widget;
    }

    protected void rebuildWidgets() {
        renderables.clear();
        init();
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public Component getTitle() {
        return title;
    }
}
