// Stand-in for Fabric's class of this name (the mod loader; no registry serves it): only what the mod and the example host call.
package net.fabricmc.api;

/** A mod's client entrypoint. */
public interface ClientModInitializer {
    void onInitializeClient();
}
