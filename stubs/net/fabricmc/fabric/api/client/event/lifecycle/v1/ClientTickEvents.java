// Stand-in for Fabric's class of this name (the mod loader; no registry serves it): only what the mod and the example host call.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/** The client's tick events. */
public final class ClientTickEvents {
    /** Called at the end of every client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (EndTick l : listeners) {
            l.onEndTick(client);
        }
    });

    private ClientTickEvents() {
    }

    /** A listener for the end of a tick. */
    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
