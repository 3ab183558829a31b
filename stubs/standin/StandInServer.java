// Stand-in for the two outside servers the mod talks to, which these machines cannot reach:
// the price site's share API (challenge, login, upload) and Mojang's session join. Runs on
// 127.0.0.1 for the example host and the tests.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/** The site's and Mojang's part, with real checks: a token only after a real challenge and join. */
public final class StandInServer {
    /** Every upload accepted, whole, for a test to read. */
    public final BlockingQueue<JsonObject> batches = new LinkedBlockingQueue<>();
    /** Each joined serverId with the profile that joined it. */
    public final Map<String, String> joins = new ConcurrentHashMap<>();

    /** Each name's open challenge: its uuid and serverId. */
    private final Map<String, String[]> challenges = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public StandInServer(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(final String[] args) throws IOException {
        new StandInServer(Integer.parseInt(args[0]));
        System.out.println("[server] listening on 127.0.0.1:" + args[0]);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange ex) throws IOException {
        final JsonObject in = JsonParser.parseString(
                new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        switch (ex.getRequestURI().getPath()) {
            case "/api/share/challenge" -> {
                final String serverId = fresh();
                challenges.put(text(in, "name"), new String[]{text(in, "uuid"), serverId});
                reply(ex, 200, "{\"serverId\":\"" + serverId + "\"}");
            }
            case "/session/minecraft/join" -> {
                // Any non-empty accessToken is accepted here, so a join is recorded for whatever
                // selectedProfile is sent. Mojang's session server instead checks that the token
                // is valid and belongs to that profile, and refuses the join otherwise.
                if (text(in, "accessToken").isEmpty()) {
                    reply(ex, 403, null);
                    return;
                }
                joins.put(text(in, "serverId"), text(in, "selectedProfile"));
                System.out.println("[server] Mojang join by " + text(in, "selectedProfile"));
                reply(ex, 204, null);
            }
            case "/api/share/login" -> {
                final String[] c = challenges.remove(text(in, "name"));
                final String serverId = text(in, "serverId");
                if (c == null || !c[1].equals(serverId) || !c[0].equals(joins.get(serverId))) {
                    reply(ex, 403, null);
                    return;
                }
                final String token = fresh();
                tokens.add(token);
                System.out.println("[server] verified " + text(in, "name"));
                reply(ex, 200, "{\"token\":\"" + token + "\"}");
            }
            case "/api/share/donut" -> {
                final String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                    reply(ex, 401, null);
                    return;
                }
                System.out.println("[server] showOnSite: " + in.get("showOnSite"));
                for (JsonElement page : in.getAsJsonArray("pages")) {
                    System.out.println("[server] page: " + page);
                }
                batches.add(in);
                reply(ex, 200, "{\"wait\":0}");
            }
            default -> reply(ex, 404, null);
        }
    }

    private String fresh() {
        return new BigInteger(160, random).toString(16);
    }

    private static String text(final JsonObject o, final String key) {
        final JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void reply(final HttpExchange ex, final int status, final String json) throws IOException {
        if (json == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            final byte[] b = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
        }
        ex.close();
    }
}
