// Stand-in for Mod Menu's API (no registry serves it): only what the mod implements.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

/** Makes a settings screen over the screen it is opened from. */
@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
