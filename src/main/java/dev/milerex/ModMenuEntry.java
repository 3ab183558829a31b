package dev.milerex;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Supplies the settings screen to Mod Menu. */
public final class ModMenuEntry implements ModMenuApi {
    /**
     * Mod Menu calls this with the parent screen, which SettingsScreen returns to on close.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return SettingsScreen::new;
    }
}
