// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** A chest menu: {@code rows} rows of 9 slots from its container, the player's inventory below. */
public class ChestMenu extends AbstractContainerMenu {
    private final int rows;
    private final Container container;

    /**
     * The game's constructor also takes a menu type, id and inventory.
     */
    public ChestMenu(final int rows, final Container container) {
        this.rows = rows;
        this.container = container;
    }

    public int getRowCount() {
        return rows;
    }

    public Container getContainer() {
        return container;
    }
}
