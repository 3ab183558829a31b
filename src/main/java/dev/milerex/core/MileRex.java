package dev.milerex.core;

import java.nio.file.Path;

/** Wiring: owns the config, the uploader, and the decision to share a menu. */
public final class MileRex {
    /** The live site. Override with -Dmilerex.url. */
    public static final String DEFAULT_URL = "https://pricewell.example";
    private MileRex() {
    }

    /**
     * Read once at class load; changing the property later has no effect.
     */
    public static final String URL = System.getProperty("milerex.url", DEFAULT_URL);

    /** Mojang's session join endpoint, read once at class load. Override with -Dmilerex.sessionUrl. */
    public static final String SESSION_URL = System.getProperty("milerex.sessionUrl",
            "https://sessionserver.mojang.com/session/minecraft/join");

    /**
     * Test-only: share menus from any server, not just donutsmp.net. Off by default,
     * so the shipped mod never reads a non-Donut server's inventory.
     */
    public static final boolean ANY_SERVER = Boolean.getBoolean("milerex.anyServer");

    private static Config config;
    private static Uploader uploader;
    private static Uploader.Session session;
    private static String modVersion = "?";
    private static String mcVersion = "?";

    /** The rate gate. Static because there is exactly one open screen at a time. */
    public static final Gate GATE = new Gate();

    /**
     * Set when a shareable menu or board is open and the first-use prompt has not been
     * answered yet; the prompt is shown once no screen is open.
     */
    public static boolean promptPending;

    public static void init(final Path configDir, final String modVer, final String mcVer, final Uploader.Session s) {
        config = new Config(configDir);
        modVersion = modVer;
        mcVersion = mcVer;
        session = s;
        Log.info("Loaded. Sharing is " + (config.enabled() ? "on" : "off")
                + (ANY_SERVER ? " (any server: testing)" : ""));
    }

    public static Config config() {
        return config;
    }

    /** Queues a page for upload. A cheap no-op unless the user opted in. */
    public static void share(final Page page) {
        // Checked again here so a page queued after the switch is turned off is dropped.
        if (!config.enabled()) {
            return;
        }
        uploader().offer(page);
    }

    /** Turns sharing on or off; turning it off clears the uploader. */
    public static void setEnabled(final boolean on) {
        config.setEnabled(on);
        if (!on && uploader != null) {
            // Only an uploader already built is cleared; turning off never creates one.
            uploader.clear();
        }
    }

    /** A short plain string for the status line on the settings screen. */
    public static String status() {
        if (!config.enabled()) {
            return "Sharing is off";
        }
        return uploader == null ? "Nothing shared yet this session" : uploader.status();
    }

    /**
     * Created lazily on the first share, so nothing is set up for users who never opt in.
     */
    private static synchronized Uploader uploader() {
        if (uploader == null) {
            uploader = new Uploader(config, URL, modVersion, mcVersion, session);
        }
        return uploader;
    }
}
