// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.server.dialog.body;

/** One element of a dialog's body. */
public interface DialogBody {
}
