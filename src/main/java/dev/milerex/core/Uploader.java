package dev.milerex.core;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owns the upload queue, the pacing and the cooldowns. Pages are handed over with
 * {@link #offer(Page)} and sent in batches by one background thread, after the player's
 * Minecraft account has been verified with the site.
 */
public final class Uploader {
    /**
     * At most this many pages go into one POST; the rest wait for the next batch.
     */
    public static final int BATCH = 10;

    /** Pages past this many are dropped, oldest first. */
    static final int QUEUE_MAX = 30;

    /** Pages waiting longer than this are dropped unsent. */
    static final long MAX_AGE_MS = 600_000L;

    /** The default minimum gap between batches. */
    static final long MIN_GAP_MS = Timing.DEFAULT.minGapMs();

    /** Tries per batch before it is given up on. */
    static final int ATTEMPTS = 3;

    /** The timings in one place: the pause between batches and the login cooldowns. */
    record Timing(long minGapMs, long[] joinBackoffMs, long siteRefusedMs) {
        /**
         * Join cooldowns grow 90 s, 3 min, 10 min; a refused challenge or login waits 10 min.
         */
        static final Timing DEFAULT = new Timing(
                5_000,
                new long[]{90_000, 180_000, 600_000},
                600_000
        );

        /** The cooldown after this many failed joins in a row; past the end of the list the last one holds. */
        long joinBackoff(final int failures) {
            // Failures below 1 count as the first; e.g. 5 failures with three entries gives the
            // last, 600000 ms.
            return this.joinBackoffMs[Math.min(Math.max(failures, 1), this.joinBackoffMs.length) - 1];
        }
    }

    private final Config config;
    private final String base;
    private final String modVersion;
    private final String mcVersion;
    private final Session session;
    private final Timing timing;

    private final ArrayDeque<Page> queue = new ArrayDeque<>();
    private final HttpClient http;
    private final Thread thread;

    /**
     * Volatile because the loop reads and writes it while other threads may look; loginNotBefore
     * and joinFailures are only touched by the upload thread.
     */
    private volatile long notBefore;
    /** When the next login may be tried, kept apart from the upload pacing. */
    private long loginNotBefore;
    private int joinFailures;
    private volatile String lastStatus = "nothing sent yet";
    private volatile int sentPages;

    public Uploader(final Config config, final String base, final String modVersion,
                    final String mcVersion, final Session session) {
        this(config, base, modVersion, mcVersion, session, Timing.DEFAULT);
    }

    /**
     * The timing is a parameter so a test can run the real loop fast.
     */
    Uploader(final Config config, final String base, final String modVersion,
                      final String mcVersion, final Session session, final Timing timing) {
        this.config = config;
        // One trailing slash is dropped so paths starting with "/" join without a double slash.
        this.base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        this.modVersion = modVersion;
        this.mcVersion = mcVersion;
        this.session = session;
        this.timing = timing;
        // Redirects are never followed, so a bearer token is only sent to the configured base.
        this.http = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .followRedirects(HttpClient.Redirect.NEVER)
                .build();

        // Daemon, so a pending upload never keeps the game from exiting.
        this.thread = new Thread(this::run, "Price Share upload");
        this.thread.setDaemon(true);
        /*
        The lowest priority we can: uploading pages is a lower concern than the
        player's own client.
         */
        this.thread.setPriority(Thread.MIN_PRIORITY);
        this.thread.start();
    }

    /** Hand over a page. Cheap and non-blocking by design: pacing lives in the loop. */
    public void offer(final Page page) {
        // Disabled means pages are not queued at all.
        if (!this.config.enabled()) return;
        synchronized (this.queue) {
            this.queue.addLast(page);
            // Pruning on every offer keeps the queue at QUEUE_MAX or below between batches.
            this.prune(System.currentTimeMillis());
            // Wakes the loop if it is blocked in awaitPages.
            this.queue.notifyAll();
        }
    }

    public void clear() {
        synchronized (this.queue) {
            this.queue.clear();
        }
    }

    /** The uploader's latest state, in words. */
    public String status() {
        return this.lastStatus;
    }

    /** Pages the site accepted this session. */
    public int sentPages() {
        return this.sentPages;
    }

    int queued() {
        synchronized (this.queue) {
            return this.queue.size();
        }
    }

    /** Drop what's too old, then anything past the cap which has been waiting longest */
    private void prune(final long now) {
        // Age is measured from the page's own timestamp, so pages held through long cooldowns can
        // expire here.
        this.queue.removeIf(p -> now - p.at() > MAX_AGE_MS);
        // Oldest pages sit at the front, so pollFirst drops them first.
        while (this.queue.size() > QUEUE_MAX) {
            this.queue.pollFirst();
        }
    }

    private void run() {
        while (true) {
            try {
                this.awaitPages();

                // Turning sharing off discards whatever was queued before it took effect.
                if (!this.config.enabled()) {
                    this.clear();
                    continue;
                }

                final var uuid = this.session.uuid();

                // A token is looked up per account uuid, so switching accounts needs its own
                // login.
                if (this.config.tokenFor(uuid) == null) {
                    final var coolingDown = this.loginNotBefore - System.currentTimeMillis();
                    if (coolingDown > 0) {
                        this.lastStatus = "waiting to verify your Minecraft account"
                                + " (" + this.queued() + " pages held)";
                        // Sleeps out the whole cooldown, then loops back through awaitPages.
                        Thread.sleep(coolingDown);
                        continue;
                    }

                    // A failed login has already set its cooldown, so the loop simply retries
                    // later.
                    if (!this.login()) continue;
                }

                final var batch = this.take();
                if (!batch.isEmpty()) this.send(batch, uuid);
            } catch (final InterruptedException e) {
                return;
            } catch (final Throwable t) {
                /*
                Swallowed so the worker keeps running; wait a minute before going on.
                 */
                Log.warn("Upload failed: " + t.getClass().getSimpleName());
                // A one minute pause keeps an unexpected repeated failure from spinning.
                this.notBefore = System.currentTimeMillis() + 60_000;
            }
        }
    }

    private void awaitPages() throws InterruptedException {
        // Pacing is honoured before waiting for pages, so a burst after a pause still respects the
        // gap.
        final var wait = this.notBefore - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);

        synchronized (this.queue) {
            while (this.queue.isEmpty()) this.queue.wait();
        }
    }

    private List<Page> take() {
        final List<Page> batch = new ArrayList<>(BATCH);
        synchronized (this.queue) {
            // Pruned again here since pages may have aged while the loop slept.
            this.prune(System.currentTimeMillis());
            while (!this.queue.isEmpty() && batch.size() < BATCH) {
                batch.add(this.queue.pollFirst());
            }
        }
        return batch;
    }

    /** Back to the front, so ordering is unchanged, then the cap again in case we outgrew it meanwhile */
    private void requeue(final List<Page> batch) {
        synchronized (this.queue) {
            // Added back in reverse so the batch's first page ends up first again.
            for (int i = batch.size() - 1; i >= 0; i--) {
                this.queue.addFirst(batch.get(i));
            }
            this.prune(System.currentTimeMillis());
        }
    }

    private void send(final List<Page> batch, final String uuid) throws InterruptedException {
        // The body is built once and reused on every attempt.
        final var body = this.body(batch);

        for (int attempt = 1; attempt <= ATTEMPTS; attempt++) {
            // Read each attempt because a 401 or a logout elsewhere can clear it.
            final var token = this.config.tokenFor(uuid);
            if (token == null) {
                /*
                Logged out mid-flight: keep the pages for after the next login.
                 */
                this.requeue(batch);
                return;
            }

            final HttpResponse<String> response;
            try {
                response = this.http.send(
                        this.post("/api/share/donut", body, token), HttpResponse.BodyHandlers.ofString()
                );
            } catch (final IOException e) {
                this.lastStatus = "site unreachable";
                if (attempt == ATTEMPTS) break;
                // Backoff grows with the attempt: 5 s, then 10 s.
                Thread.sleep(attempt * 5_000L);
                continue;
            }

            final var code = response.statusCode();

            if (code == 200) {
                final var reply = parseOrNull(response.body());

                /*
                The site says when we may come again, capped at an hour. The minimum
                gap is kept regardless.
                 */
                final var ask = (long) Json.num(reply, "wait", 0);
                // E.g. wait 500 gives 5000 ms; wait 7200000 gives 3600000 ms.
                this.notBefore = System.currentTimeMillis() + Math.max(this.timing.minGapMs(), Math.min(ask, 3_600_000));
                this.sentPages += batch.size();
                this.lastStatus = "shared " + this.sentPages + " pages this session";
                return;
            }

            if (code == 401) {
                /*
                The token is no longer accepted: forget it and log in again.
                 */
                this.config.setToken(null, null);
                this.requeue(batch);
                return;
            }

            if (code == 429) {
                // A Retry-After header wins; otherwise the body's data.retryAfter, else 60
                // seconds.
                long seconds = response.headers()
                        .firstValueAsLong("Retry-After")
                        .orElse(-1);
                if (seconds < 0) {
                    final var reply = parseOrNull(response.body());
                    // A non-object body leaves data null, so the 60 second default applies.
                    final var data = reply instanceof Map<?, ?> m ? m.get("data") : null;
                    seconds = (long) Json.num(data, "retryAfter", 60);
                }
                // Seconds capped at an hour, then made milliseconds; e.g. 2 s still waits the 5 s
                // minimum.
                this.notBefore = System.currentTimeMillis() + Math.max(this.timing.minGapMs(), Math.min(seconds, 3_600) * 1_000);
                this.lastStatus = "the site asked to slow down";
                // This batch is neither retried nor requeued.
                return;
            }

            // Server errors retry until the last attempt; other codes fall through and drop the
            // batch.
            if (code >= 500 && attempt < ATTEMPTS) {
                Thread.sleep(attempt * 5_000L);
                continue;
            }

            /*
            Refused outright, or still failing on the last try: this batch is dropped.
             */
            this.lastStatus = "the site refused the upload (" + code + ")";
            break;
        }

        // Reached only on giving up, after which the next batch waits 30 seconds.
        this.notBefore = System.currentTimeMillis() + 30_000;
    }

    /**
     * Log in with the site through a Mojang session join. True means a token is now stored.
     */
    private boolean login() throws InterruptedException {
        final var name = this.session.name();
        final var uuid = this.session.uuid();

        try {
            final var answer = this.http.send(
                    this.post(
                            "/api/share/challenge", "{\"name\":" + Json.quote(name) + ",\"uuid\":" + Json.quote(uuid) + "}", null
                    ),
                    HttpResponse.BodyHandlers.ofString()
            );

            final var serverId = answer.statusCode() == 200
                    ? Json.str(parseOrNull(answer.body()), "serverId")
                    : null;

            /*
            Only a bare hex digest goes on to Mojang.
             */
            if (serverId == null || !serverId.matches("[0-9a-f]{1,64}")) {
                // A non-200 reply yields a null serverId and lands here too.
                return this.siteRefused("challenge", answer.statusCode());
            }

            try {
                this.session.join(serverId);
            } catch (final Exception e) {
                /*
                Each failed join in a row waits longer before the next try.
                 */
                final var status = e instanceof JoinException j ? j.status : -1;
                // Counts consecutive failures, so the backoff climbs until a login succeeds.
                final var wait = this.timing.joinBackoff(++this.joinFailures);
                this.loginNotBefore = System.currentTimeMillis() + wait;
                Log.warn("Verify: Mojang refused the session join ("
                        + (status > 0 ? "HTTP " + status : e.getClass().getSimpleName())
                        + "), trying again in " + seconds(wait));
                this.lastStatus = "Mojang is busy, trying again soon";
                return false;
            }

            final var complete = this.http.send(
                    this.post("/api/share/login", "{\"name\":" + Json.quote(name) + ",\"serverId\":" + Json.quote(serverId) + "}", null),
                    HttpResponse.BodyHandlers.ofString()
            );

            final var issued = complete.statusCode() == 200
                    ? Json.str(parseOrNull(complete.body()), "token")
                    : null;

            /*
            Also capped: a token this long is not a token.
             */
            if (issued == null || issued.isBlank() || issued.length() > 512) {
                return this.siteRefused("login", complete.statusCode());
            }

            // Stored against the uuid read at the start, even if the session has changed since.
            this.config.setToken(uuid, issued);
            // A stored token resets the join backoff to its first step.
            this.joinFailures = 0;
            Log.info("Verified as " + name);
            return true;
        } catch (final IOException e) {
            /*
            The site couldn't be reached: wait as after a first failed join.
             */
            final var wait = this.timing.joinBackoff(1);
            this.loginNotBefore = System.currentTimeMillis() + wait;
            Log.warn("Verify: couldn't reach the site (" + e.getClass().getSimpleName()
                    + "), trying again in " + seconds(wait));
            this.lastStatus = "site unreachable";
            return false;
        }
    }

    /**
     * The site answered, but with something we can't use: a malformed body, an
     * oversized token, a non-200. One cooldown for all of them.
     */
    private boolean siteRefused(final String step, final int status) {
        final var wait = this.timing.siteRefusedMs();
        this.loginNotBefore = System.currentTimeMillis() + wait;
        Log.warn("Verify: the site refused the " + step + " (HTTP " + status
                + "), trying again in " + seconds(wait));
        this.lastStatus = "couldn't verify your Minecraft account";
        return false;
    }

    /**
     * Minutes when it's whole minutes, rounded seconds otherwise.
     */
    static String seconds(final long millis) {
        // E.g. 120000 gives "2 min", 90000 gives "90 s", 1499 gives "1 s".
        return millis >= 60_000 && millis % 60_000 == 0
                ? millis / 60_000 + " min"
                : Math.round(millis / 1e3) + " s";
    }

    private String body(final List<Page> batch) {
        // Capacity is only a size hint of about 4 KB per page.
        final var b = new StringBuilder(batch.size() * 4096);

        b.append("{\"v\":1,\"mod\":");
        Json.string(b, this.modVersion);
        b.append(",\"mc\":");
        Json.string(b, this.mcVersion);
        // Sent with every batch, so a change applies from the next batch on.
        b.append(",\"showOnSite\":").append(this.config.showOnSite());
        b.append(",\"pages\":[");
        for (int i = 0; i < batch.size(); i++) {
            if (i > 0) b.append(',');
            batch.get(i).write(b);
        }
        b.append("]}");
        return b.toString();
    }

    private HttpRequest post(final String path, final String json, final String token) {
        final var b = HttpRequest.newBuilder(URI.create(this.base + path))
                .timeout(Duration.ofSeconds(20))
                .header("Content-Type", "application/json")
                .header("User-Agent", "MileRex/" + this.modVersion + " (Minecraft " + this.mcVersion + ")")
                .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8));
        // Challenge and login go out without a token.
        if (token != null) b.header("Authorization", "Bearer " + token);
        return b.build();
    }

    /** The parsed reply, or null when it isn't valid JSON. */
    private static Object parseOrNull(final String s) {
        try {
            return Json.parse(s);
        } catch (final RuntimeException e) {
            return null;
        }
    }

    /**
     * The current account's name and uuid, and the Mojang session join for a serverId.
     */
    public interface Session {
        String name();

        String uuid();

        /**
         * Join the session for our account and serverId. Throw a {@link JoinException}
         * with the HTTP status when the join is refused.
         */
        void join(String serverId) throws Exception;

    }

    /** A failed join carrying Mojang's HTTP status. */
    public static final class JoinException extends Exception {

        /** Positive when there was an HTTP status; otherwise there was none. */
        public final int status;

        public JoinException(final int status) {
            // Zero or negative status reads as "no status".
            super(status > 0 ? "HTTP " + status : "no status");
            this.status = status;
        }
    }
}
