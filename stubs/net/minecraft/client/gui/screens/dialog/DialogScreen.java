// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client.gui.screens.dialog;

import dev.milerex.mixin.DialogScreenAccessor;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.dialog.Dialog;

/**
 * A screen showing a server's dialog. It implements the mod's accessor itself, as Mixin
 * weaves it in when the game loads the mod; Mixin does not run here.
 */
public class DialogScreen<T extends Dialog> extends Screen implements DialogScreenAccessor {
    private final T dialog;

    public DialogScreen(final T dialog) {
        super(dialog.common().title());
        this.dialog = dialog;
    }

    @Override
    public Dialog milerex$dialog() {
        return dialog;
    }
}
