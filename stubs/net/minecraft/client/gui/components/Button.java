// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A button; {@link #onPress()} is a click on it. */
public class Button {
    private final Component message;
    private final OnPress onPress;

    private Button(final Component message, final OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(final Component message, final OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    /** What a click does. */
    public interface OnPress {
        void onPress(Button button);
    }

    /** Nothing is drawn here, so the bounds are not kept. */
    public static final class Builder {
        private final Component message;
        private final OnPress onPress;

        private Builder(final Component message, final OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(final int x, final int y, final int w, final int h) {
            return this;
        }

        public Button build() {
            return new Button(message, onPress);
        }
    }
}
