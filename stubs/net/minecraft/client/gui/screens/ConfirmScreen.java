// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A question with Yes and No buttons that hand the answer to the callback. */
public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;

    /**
     * The message is dropped here; the game shows it.
     */
    public ConfirmScreen(final BooleanConsumer callback, final Component title, final Component message) {
        super(title);
        this.callback = callback;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Yes"), b -> callback.accept(true)).build());
        addRenderableWidget(Button.builder(Component.literal("No"), b -> callback.accept(false)).build());
    }
}
