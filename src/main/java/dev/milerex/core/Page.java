package dev.milerex.core;

import java.util.List;

/**
 * A captured menu page.
 *
 * <p>Container menus carry {@link #slots()}; rendered dialogs (the leaderboards) carry
 * {@link #rows()} instead. The two never coexist, so a page knows its own wire shape.
 */
public record Page(Menus.Kind kind, long at, String title, List<Slot> slots, List<Board.Row> rows) {
    /** A page read off a container menu. */
    public Page(final Menus.Kind kind, final long at, final String title, final List<Slot> slots) {
        this(kind, at, title, slots, null);
    }

    /** A leaderboard captured off a rendered dialog. */
    public static Page board(final long at, final String title, final List<Board.Row> rows) {
        return new Page(Menus.Kind.BOARD, at, title, null, rows);
    }

    /** Serialises the page as JSON. */
    public void write(final StringBuilder out) {
        out.append("{\"kind\":");
        Json.string(out, kind.wire);
        out.append(",\"at\":").append(at);
        out.append(",\"title\":");
        Json.string(out, title);
        writeContent(out);
        out.append('}');
    }

    private void writeContent(final StringBuilder out) {
        // rows takes precedence; a page with neither rows nor slots would fail on slots.
        if (rows != null) {
            out.append(",\"rows\":[");
            for (int i = 0; i < rows.size(); i++) {
                if (i > 0) {
                    out.append(',');
                }
                rows.get(i).write(out);
            }
        } else {
            out.append(",\"slots\":[");
            for (int i = 0; i < slots.size(); i++) {
                if (i > 0) {
                    out.append(',');
                }
                slots.get(i).write(out);
            }
        }
        out.append(']');
    }

    /**
     * What a page is, with the timestamp left out: its kind, title and content, so two
     * readings of the same page compare equal.
     */
    public String contentKey() {
        // The timestamp is left out, so the same menu read twice gives the same key for Gate's
        // dedup.
        final StringBuilder b = new StringBuilder(kind.wire).append('|').append(title).append('|');
        writeContent(b);
        return b.toString();
    }
}
