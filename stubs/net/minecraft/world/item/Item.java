// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.world.item;

/** An item type, known by its registered id. */
public class Item {
    private final String id;

    public Item(final String id) {
        this.id = id;
    }

    /** The registered id, such as minecraft:diamond. */
    @Override
    public String toString() {
        return id;
    }
}
