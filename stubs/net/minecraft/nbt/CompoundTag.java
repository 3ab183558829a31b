// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Named values; only strings are held here. */
public final class CompoundTag implements Tag {
    private final Map<String, String> strings = new HashMap<>();

    public Optional<String> getString(final String key) {
        return Optional.ofNullable(strings.get(key));
    }

    public void putString(final String key, final String value) {
        strings.put(key, value);
    }
}
