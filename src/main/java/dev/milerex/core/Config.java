package dev.milerex.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Opt-in state and the upload token, stored as small JSON files.
 *
 * <p>The choice is tri-state: not yet asked, answered yes, answered no. Sharing stays
 * off until the first-use prompt has been answered yes.
 */
public final class Config {
    private final Path dir;
    private volatile boolean asked;
    private volatile boolean enabled;
    private volatile boolean showOnSite;
    private volatile String token;
    private volatile String tokenUuid;

    public Config(final Path dir) {
        this.dir = dir;
        load();
    }

    /** True once the first-use prompt has been answered, either way. */
    public boolean asked() {
        return asked;
    }

    /** True only when the user answered yes; the default answer is no. */
    public boolean enabled() {
        return enabled;
    }

    /** Whether the site may show this sharer's name. */
    public boolean showOnSite() {
        return showOnSite;
    }

    /** The stored token, but only for the account it was issued to. */
    public String tokenFor(final String uuid) {
        final String t = token;
        // A token saved for another account is withheld; the uuid match ignores case.
        return t != null && uuid != null && uuid.equalsIgnoreCase(tokenUuid) ? t : null;
    }

    public synchronized void answer(final boolean yes) {
        asked = true;
        enabled = yes;
        save();
    }

    public synchronized void setEnabled(final boolean on) {
        // Changing the switch in settings also counts as answering the prompt.
        asked = true;
        enabled = on;
        save();
    }

    public synchronized void setShowOnSite(final boolean on) {
        showOnSite = on;
        save();
    }

    public synchronized void setToken(final String uuid, final String t) {
        token = t;
        // The uuid is kept only alongside a token, so clearing the token clears both.
        tokenUuid = t == null ? null : uuid;
        final Path f = dir.resolve("token");
        try {
            if (t == null) {
                Files.deleteIfExists(f);
            } else {
                Files.createDirectories(dir);
                Files.writeString(f, "{\"uuid\":" + Json.quote(uuid) + ",\"token\":" + Json.quote(t) + "}\n",
                        StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Log.warn("Could not save the upload token: " + e);
        }
    }

    private void load() {
        // A corrupt file resets to deny, never to enable.
        try {
            final Path f = dir.resolve("config.json");
            if (Files.exists(f)) {
                final Object o = Json.parse(Files.readString(f, StandardCharsets.UTF_8));
                asked = Json.bool(o, "asked", false);
                // Enabled is honoured only if asked is also true, so a file claiming enabled
                // without asked stays off.
                enabled = asked && Json.bool(o, "enabled", false);
                showOnSite = Json.bool(o, "showOnSite", false);
            }
        } catch (Exception e) {
            Log.warn("Could not read config.json, sharing stays off: " + e);
            asked = false;
            enabled = false;
            showOnSite = false;
        }
        try {
            final Path t = dir.resolve("token");
            if (Files.exists(t)) {
                final Object o = Json.parse(Files.readString(t, StandardCharsets.UTF_8));
                token = Json.str(o, "token");
                tokenUuid = Json.str(o, "uuid");
                // A token file missing either field is dropped whole; the token is never used
                // without its account.
                if (token == null || tokenUuid == null) {
                    token = null;
                    tokenUuid = null;
                }
            }
        } catch (Exception e) {
            token = null;
            tokenUuid = null;
        }
    }

    private void save() {
        final String json = "{\n  \"asked\": " + asked
                + ",\n  \"enabled\": " + enabled
                + ",\n  \"showOnSite\": " + showOnSite
                + "\n}\n";
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("config.json"), json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.warn("Could not save config.json: " + e);
        }
    }
}
