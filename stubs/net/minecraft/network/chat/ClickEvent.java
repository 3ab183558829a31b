// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.network.chat;

import java.util.Optional;

import net.minecraft.nbt.Tag;

/** What a click on text does. */
public interface ClickEvent {
    /** A custom action, with the server's payload. */
    record Custom(Optional<Tag> payload) implements ClickEvent {
    }
}
