// Stand-in for Fabric's class of this name (the mod loader; no registry serves it): only what the mod and the example host call.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Loads the one mod on the classpath from its fabric.mod.json. The game folder is
 * -Dfabric.gameDir, else the working folder; the game is the stand-in's 1.21.6.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final String MINECRAFT_VERSION = "1.21.6";

    private final JsonObject mod;

    private FabricLoader() {
        try (Reader r = new InputStreamReader(
                FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath().resolve("config");
    }

    /** The mod's own container, or the game's; nothing else is loaded. */
    public Optional<ModContainer> getModContainer(final String id) {
        final String version = id.equals("minecraft") ? MINECRAFT_VERSION
                : id.equals(mod.get("id").getAsString()) ? mod.get("version").getAsString() : null;
        if (version == null) {
            return Optional.empty();
        }
        final Version v = () -> version;
        return Optional.of(() -> () -> v);
    }

    /** New instances of the classes the mod names under {@code key} in its entrypoints. */
    public <T> List<T> getEntrypoints(final String key, final Class<T> type) {
        final List<T> out = new ArrayList<>();
        final JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(key)) {
            return out;
        }
        for (var name : entrypoints.getAsJsonArray(key)) {
            try {
                out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not load entrypoint " + name, e);
            }
        }
        return out;
    }
}
