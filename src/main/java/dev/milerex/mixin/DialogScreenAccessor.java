package dev.milerex.mixin;

import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.server.dialog.Dialog;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the dialog a {@link DialogScreen} is showing.
 */
@Mixin(DialogScreen.class)
public interface DialogScreenAccessor {
    /**
     * Reads the screen's field named "dialog", which the mixin must match.
     */
    @Accessor("dialog")
    Dialog milerex$dialog();
}
