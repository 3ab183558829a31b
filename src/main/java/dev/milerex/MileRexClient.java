package dev.milerex;

import dev.milerex.core.Json;
import dev.milerex.core.MileRex;
import dev.milerex.core.Uploader;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

/** The client entrypoint named in fabric.mod.json: wires the core to the game. */
public final class MileRexClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        final FabricLoader loader = FabricLoader.getInstance();
        MileRex.init(loader.getConfigDir().resolve("milerex"), version(loader, "milerex"),
                version(loader, "minecraft"), new MojangSession());
        ClientTickEvents.END_CLIENT_TICK.register(Capture::tick);
    }

    private static String version(final FabricLoader loader, final String modId) {
        return loader.getModContainer(modId)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
    }

    /** The signed-in account, and Mojang's session join done with its access token. */
    private static final class MojangSession implements Uploader.Session {
        private final HttpClient http = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .build();

        @Override
        public String name() {
            return Minecraft.getInstance().getUser().getName();
        }

        @Override
        public String uuid() {
            // Mojang writes a profile id as 32 hex digits, without dashes.
            return Minecraft.getInstance().getUser().getProfileId().toString().replace("-", "");
        }

        @Override
        public void join(final String serverId) throws IOException, InterruptedException, Uploader.JoinException {
            final User user = Minecraft.getInstance().getUser();
            final String body = "{\"accessToken\":" + Json.quote(user.getAccessToken())
                    + ",\"selectedProfile\":" + Json.quote(uuid())
                    + ",\"serverId\":" + Json.quote(serverId) + "}";
            final HttpRequest request = HttpRequest.newBuilder(URI.create(MileRex.SESSION_URL))
                    .timeout(Duration.ofSeconds(20))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                    .build();
            final int status = http.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
            // Mojang answers a join with 204 No Content; anything else is a refusal.
            if (status != 204) {
                throw new Uploader.JoinException(status);
            }
        }
    }
}
