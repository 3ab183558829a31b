// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen over a container menu; not abstract here, so the host can open one. */
public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private final T menu;

    /**
     * The game's constructor also takes the player's inventory.
     */
    public AbstractContainerScreen(final T menu, final Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }
}
