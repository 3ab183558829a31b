// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.server.dialog;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.dialog.body.DialogBody;

/** What every dialog has: a title and a body. */
public record CommonDialogData(Component title, List<DialogBody> body) {
}
