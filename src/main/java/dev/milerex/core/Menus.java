package dev.milerex.core;

import java.util.regex.Pattern;

/**
 * Donut menus we recognise and will share, matched on the menu title the server
 * renders. A menu whose title matches nothing is not shared.
 */
public final class Menus {
    private Menus() {
    }

    public enum Kind {
        AH("ah"),
        ORDERS("orders"),
        SHOP("shop"),
        BALTOP("baltop"),
        BOUNTY("bounty"),
        /** A leaderboard read off a rendered dialog. */
        BOARD("board");

        public final String wire;

        Kind(final String wire) {
            this.wire = wire;
        }
    }

    /**
     * Page numbers take 1 to 5 digits; matching is case-insensitive and over the whole title.
     */
    private static final Pattern AH = Pattern.compile("^Auction \\(Page \\d{1,5}\\)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern ORDERS = Pattern.compile("^Orders \\(Page \\d{1,5}\\)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHOP = Pattern.compile("^Quick Buy$", Pattern.CASE_INSENSITIVE);
    private static final Pattern BALTOP = Pattern.compile("^Most Money \\(Page \\d{1,5}\\)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNTY = Pattern.compile("^Bounties \\(Page \\d{1,5}\\)$", Pattern.CASE_INSENSITIVE);

    /** The menu kind for a (color-stripped) title, or null when we do not share it. */
    public static Kind classify(final String title) {
        if (title == null) {
            return null;
        }
        final String t = Slot.plain(title);
        if (AH.matcher(t).matches()) {
            return Kind.AH;
        }
        if (ORDERS.matcher(t).matches()) {
            return Kind.ORDERS;
        }
        if (SHOP.matcher(t).matches()) {
            return Kind.SHOP;
        }
        if (BALTOP.matcher(t).matches()) {
            return Kind.BALTOP;
        }
        if (BOUNTY.matcher(t).matches()) {
            return Kind.BOUNTY;
        }
        return null;
    }

    /**
     * Matches donutsmp.net or any subdomain, an optional trailing dot and an optional port, e.g.
     * play.donutsmp.net:25565.
     */
    private static final Pattern DONUT_HOST = Pattern.compile(
            "(?i)^(?:[a-z0-9-]+\\.)*donutsmp\\.net\\.?(?::\\d{1,5})?$");

    /** Whether a connected server address is a DonutSMP game server. */
    public static boolean isDonut(final String address) {
        // Surrounding spaces are trimmed; null is never a Donut server.
        return address != null && DONUT_HOST.matcher(address.trim()).matches();
    }
}
