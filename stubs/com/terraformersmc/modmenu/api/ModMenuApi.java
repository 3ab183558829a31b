// Stand-in for Mod Menu's API (no registry serves it): only what the mod implements.
package com.terraformersmc.modmenu.api;

/** A mod's entry for Mod Menu. */
public interface ModMenuApi {
    /** The factory for the mod's settings screen; none by default. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
