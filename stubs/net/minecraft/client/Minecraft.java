// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;

/** The one client. The host sets its player, user and server, and ticks it. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** Non-null while in a world; the player's own type is not needed here. */
    public Object player;
    public Screen screen;
    public User user;
    private ServerData currentServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    /** Non-null while connected; here a connection is being on a server. */
    public Object getConnection() {
        return currentServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(final ServerData server) {
        currentServer = server;
    }

    /** Shows a screen, laid out for a 427 by 240 window; null closes the open one. */
    public void setScreen(final Screen next) {
        // Null just closes the screen here; the game opens the title screen when no world is
        // loaded.
        screen = next;
        if (next != null) {
            next.init(this, 427, 240);
        }
    }

    /** One client tick: ends with the END_CLIENT_TICK event, as the game does. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
