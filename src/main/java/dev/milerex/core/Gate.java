package dev.milerex.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decides when a page may be posted.
 *
 * <p>A page posts once its content has held still across consecutive ticks; the same
 * content is not posted again within {@link #SAME_PAGE_MS}; and a {@code SHOP} page is
 * posted at most once per {@link #SHOP_EVERY_MS}.
 */
public final class Gate {
    public static final long SAME_PAGE_MS = 60_000;
    public static final long SHOP_EVERY_MS = 30_000;
    private static final int STABLE_TICKS = 2;
    private static final int REMEMBER = 128;

    private int lastSignature;
    private Object lastScreen;
    private int stable;
    /**
     * Halved so now minus this cannot overflow, and the first SHOP page always passes.
     */
    private long lastShopAt = Long.MIN_VALUE / 2;
    private final LinkedHashMap<Long, Long> sent = new LinkedHashMap<>();

    /**
     * Call once per client tick with an open menu and a cheap signature of its
     * contents. Replies true once that exact state has held STABLE_TICKS ticks.
     */
    public boolean settled(final Object screen, final int signature) {
        // Any change of screen or contents restarts the count and reports not settled.
        if (screen != lastScreen || signature != lastSignature) {
            lastScreen = screen;
            lastSignature = signature;
            stable = 0;
            return false;
        }
        // True exactly on the tick the count reaches STABLE_TICKS, not on later ticks, so one
        // still screen is admitted once.
        return ++stable == STABLE_TICKS;
    }

    /** Forgets the current screen, so the next one settles from scratch. */
    public void reset() {
        lastScreen = null;
        stable = 0;
    }

    /** @return whether this page should leave the machine. Updates state as a side effect. */
    public boolean admit(final Page page, final long now) {
        // A throttled SHOP page is turned away before it is recorded, so it can still post later.
        if (page.kind() == Menus.Kind.SHOP && now - lastShopAt < SHOP_EVERY_MS) {
            return false;
        }
        final long h = hash(page.contentKey());

        final Iterator<Map.Entry<Long, Long>> it = sent.entrySet().iterator();
        // Entries sit in insertion order with rising times, so expiry stops at the first one still
        // fresh.
        while (it.hasNext() && now - it.next().getValue() >= SAME_PAGE_MS) {
            it.remove();
        }
        if (sent.containsKey(h)) {
            return false;
        }
        sent.put(h, now);
        // Caps memory at REMEMBER hashes by dropping the oldest, even if not yet expired.
        while (sent.size() > REMEMBER) {
            sent.remove(sent.keySet().iterator().next());
        }
        if (page.kind() == Menus.Kind.SHOP) {
            lastShopAt = now;
        }
        return true;
    }

    /** 64-bit FNV-1a over the string's chars. */
    static long hash(final String s) {
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < s.length(); i++) {
            // Mixes each UTF-16 char in whole, not byte by byte.
            h ^= s.charAt(i);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
