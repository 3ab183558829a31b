// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

/** A stack of one item with its data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(final Item item, final int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return count;
    }

    public Item getItem() {
        return item;
    }

    /** The custom name, else the item's id: no translations here. */
    public Component getHoverName() {
        final Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.literal(String.valueOf(item));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(final DataComponentType<T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(final DataComponentType<T> type, final T value) {
        return (T) components.put(type, value);
    }

    /** Changes with the item and with any of its components. */
    public static int hashItemAndComponents(final ItemStack stack) {
        return Objects.hash(stack.item, stack.components);
    }
}
