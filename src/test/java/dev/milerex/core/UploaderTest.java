package dev.milerex.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The uploader's answers to the site, on its real loop with short timings, against a scripted site. */
final class UploaderTest {
    private static final Uploader.Timing FAST = new Uploader.Timing(50, new long[]{200, 600, 1800}, 1000);

    /** A request the site got: its path, when, its bearer token and its body. */
    private record Call(String path, long at, String auth, Object body) {
        String titles() {
            return String.valueOf(((List<?>) ((Map<?, ?>) body).get("pages")).stream()
                    .map(p -> ((Map<?, ?>) p).get("title")).toList());
        }
    }

    private final BlockingQueue<Call> calls = new LinkedBlockingQueue<>();
    /** The site's next answers to uploads: status, body, Retry-After; 200 once they run out. */
    private final BlockingQueue<String[]> uploads = new LinkedBlockingQueue<>();
    private final AtomicInteger logins = new AtomicInteger();
    private volatile int challengeStatus = 200;
    private HttpServer site;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws IOException {
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", ex -> {
            final String path = ex.getRequestURI().getPath();
            final String[] a = switch (path) {
                case "/api/share/challenge" -> new String[]{"" + challengeStatus, "{\"serverId\":\"5eed\"}", null};
                case "/api/share/login" -> new String[]{"200", "{\"token\":\"t" + logins.incrementAndGet() + "\"}", null};
                default -> Objects.requireNonNullElse(uploads.poll(), new String[]{"200", "{}", null});
            };
            // Recorded once answered, so a test that sees the call and then changes the script
            // never changes this answer.
            calls.add(new Call(path, System.currentTimeMillis(), ex.getRequestHeaders().getFirst("Authorization"),
                    Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
            if (a[2] != null) {
                ex.getResponseHeaders().add("Retry-After", a[2]);
            }
            final byte[] b = a[1].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(Integer.parseInt(a[0]), b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        site.start();
    }

    @AfterEach
    void stop() {
        site.stop(0);
    }

    @Test
    void answersToUploads() throws InterruptedException {
        answers(new String[]{"200", "{\"wait\":700}", null}, new String[]{"429", "{}", "1"},
                new String[]{"429", "{\"data\":{\"retryAfter\":1}}", null}, new String[]{"401", "{}", null});
        final Uploader up = uploader(0);
        up.offer(page("A"));
        final Call first = next("/api/share/donut");
        assertEquals("Bearer t1", first.auth());
        up.offer(page("B"));
        final Call waited = next("/api/share/donut");
        assertTrue(waited.at() - first.at() >= 700, "the site's wait is honoured");
        up.offer(page("C"));
        final Call afterHeader = next("/api/share/donut");
        assertTrue(afterHeader.at() - waited.at() >= 1000, "Retry-After is honoured");
        assertEquals("[C]", afterHeader.titles(), "a batch answered 429 is not sent again");
        up.offer(page("D"));
        final Call afterBody = next("/api/share/donut");
        assertTrue(afterBody.at() - afterHeader.at() >= 1000, "data.retryAfter is honoured");
        // Answered 401: the token is forgotten, the account verified again, the batch kept.
        next("/api/share/challenge");
        final Call again = next("/api/share/donut");
        assertEquals("[D]", again.titles());
        assertEquals("Bearer t2", again.auth());
    }

    @Test
    void failedUploadsAreDropped() throws InterruptedException {
        answers(new String[]{"400", "{}", null});
        final Uploader refused = uploader(0);
        refused.offer(page("A"));
        awaitStatus(refused, "the site refused the upload (400)");
        assertEquals(0, refused.queued());

        answers(new String[]{"503", "{}", null}, new String[]{"503", "{}", null}, new String[]{"503", "{}", null});
        final Uploader failing = uploader(0);
        failing.offer(page("E"));
        awaitStatus(failing, "the site refused the upload (503)");
        assertEquals(Uploader.ATTEMPTS, calls.stream().filter(c -> c.path().endsWith("donut") && c.titles().equals("[E]")).count());
        assertEquals(0, failing.queued());
    }

    @Test
    void loginCooldowns() throws InterruptedException {
        challengeStatus = 403;
        uploader(0).offer(page("A"));
        final long refused = next("/api/share/challenge").at();
        challengeStatus = 200;
        assertTrue(next("/api/share/challenge").at() - refused >= 1000, "a refused challenge waits its own cooldown");
        // That uploader is verified now, so every challenge from here on is the next one's.
        next("/api/share/donut");
        // The next uploader reads the same folder: it must verify for itself.
        new Config(dir).setToken(null, null);
        uploader(Integer.MAX_VALUE).offer(page("B"));
        final long first = next("/api/share/challenge").at();
        final long second = next("/api/share/challenge").at();
        final long third = next("/api/share/challenge").at();
        assertTrue(second - first >= 200 && third - second >= 600, "each refused join waits longer");
    }

    @Test
    void queueBounds() throws InterruptedException {
        challengeStatus = 403;
        final Uploader up = uploader(0);
        for (int i = 0; i < Uploader.QUEUE_MAX + 5; i++) {
            up.offer(page("p" + i));
        }
        up.offer(new Page(Menus.Kind.AH, System.currentTimeMillis() - Uploader.MAX_AGE_MS - 1, "old", List.of()));
        assertEquals(Uploader.QUEUE_MAX, up.queued());
        challengeStatus = 200;
        assertEquals("[p5, p6, p7, p8, p9, p10, p11, p12, p13, p14]", next("/api/share/donut").titles());
    }

    private void answers(final String[]... a) {
        uploads.addAll(List.of(a));
    }

    /** An uploader, sharing on, whose Mojang join is refused {@code refusals} times first. */
    private Uploader uploader(final int refusals) {
        final Config config = new Config(dir);
        config.answer(true);
        final AtomicInteger left = new AtomicInteger(refusals);
        return new Uploader(config, "http://127.0.0.1:" + site.getAddress().getPort() + "/", "1", "1.21.6",
                new Uploader.Session() {
                    @Override
                    public String name() {
                        return "Alex";
                    }

                    @Override
                    public String uuid() {
                        return "0123abcd";
                    }

                    @Override
                    public void join(final String serverId) throws Uploader.JoinException {
                        if (left.getAndDecrement() > 0) {
                            throw new Uploader.JoinException(503);
                        }
                    }
                }, FAST);
    }

    private static Page page(final String title) {
        return new Page(Menus.Kind.AH, System.currentTimeMillis(), title, List.of());
    }

    private Call next(final String path) throws InterruptedException {
        while (true) {
            final Call c = calls.poll(10, TimeUnit.SECONDS);
            assertNotNull(c, "no call to " + path);
            if (c.path().equals(path)) {
                return c;
            }
        }
    }

    private static void awaitStatus(final Uploader up, final String status) throws InterruptedException {
        for (int i = 0; i < 400 && !up.status().equals(status); i++) {
            Thread.sleep(50);
        }
        assertEquals(status, up.status());
    }
}
