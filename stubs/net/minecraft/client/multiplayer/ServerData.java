// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client.multiplayer;

/** A server entry; {@code ip} is the address as typed. */
public class ServerData {
    public String ip;

    /**
     * The game's constructor also takes a name and type.
     */
    public ServerData(final String ip) {
        this.ip = ip;
    }
}
