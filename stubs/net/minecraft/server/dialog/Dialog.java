// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.server.dialog;

/** A dialog a server shows. */
public interface Dialog {
    CommonDialogData common();
}
