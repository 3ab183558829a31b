// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.core.registries;

import net.minecraft.world.item.Item;

/** The item registry. */
public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {
    }

    /** Every item is registered under the id it was made with. */
    public static final class ItemRegistry {
        /**
         * Gives a string; the game gives a ResourceLocation.
         */
        public String getKey(final Item item) {
            return item.toString();
        }
    }
}
