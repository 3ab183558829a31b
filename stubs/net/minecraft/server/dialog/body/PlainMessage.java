// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.server.dialog.body;

import net.minecraft.network.chat.Component;

/** A line of text in a dialog's body. */
public record PlainMessage(Component contents) implements DialogBody {
}
