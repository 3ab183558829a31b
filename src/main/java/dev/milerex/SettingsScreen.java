/*
 * A centred settings screen showing a description, the current upload status and toggles for
 * sharing and for showing the user's name on the site. Closing it returns to the screen that
 * opened it. Each toggle writes the new value and then rebuilds all widgets, so the labels and the
 * status line are recomputed from the config.
 */
package dev.milerex;

import dev.milerex.core.MileRex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The mod's settings: the sharing switch, the show-my-name switch and the current
 * upload status.
 */
public final class SettingsScreen extends Screen {
    private final Screen parent;

    public SettingsScreen(final Screen parent) {
        super(Component.literal("Price Share"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Buttons are 310 wide, so starting 155 left of centre centres them. The two text lines
        // sit 30 and 16 pixels above the first button, which is placed at a quarter of the height.
        final int x = width / 2 - 155;
        int y = height / 4;

        addRenderableWidget(new StringWidget(0, y - 30, width, 9,
                Component.literal("Price Share: shares DonutSMP market menus with Pricewell"), font));
        addRenderableWidget(new StringWidget(0, y - 16, width, 9,
                Component.literal(MileRex.status()), font));

        addRenderableWidget(Button.builder(label("Sharing", MileRex.config().enabled()), b -> {
            // Goes through MileRex.setEnabled rather than the config alone, so turning sharing off
            // also clears the uploader.
            MileRex.setEnabled(!MileRex.config().enabled());
            rebuildWidgets();
        }).bounds(x, y, 310, 20).build());

        addRenderableWidget(Button.builder(label("Show my name on Pricewell", MileRex.config().showOnSite()), b -> {
            MileRex.config().setShowOnSite(!MileRex.config().showOnSite());
            rebuildWidgets();
        }).bounds(x, y + 24, 310, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(x, y + 60, 310, 20).build());
    }

    private static Component label(final String what, final boolean on) {
        return Component.literal(what + ": " + (on ? "ON" : "OFF"));
    }

    @Override
    public void onClose() {
        // Reopens the parent passed to the constructor instead of closing to the game.
        Screens.open(Minecraft.getInstance(), parent);
    }
}
