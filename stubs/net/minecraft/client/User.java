// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.client;

import java.util.UUID;

/** The signed-in account. */
public class User {
    private final String name;
    private final UUID profileId;
    private final String accessToken;

    public User(final String name, final UUID profileId, final String accessToken) {
        this.name = name;
        this.profileId = profileId;
        this.accessToken = accessToken;
    }

    public String getName() {
        return name;
    }

    public UUID getProfileId() {
        return profileId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
