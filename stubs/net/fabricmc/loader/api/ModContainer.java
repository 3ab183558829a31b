// Stand-in for Fabric's class of this name (the mod loader; no registry serves it): only what the mod and the example host call.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod. */
public interface ModContainer {
    ModMetadata getMetadata();
}
