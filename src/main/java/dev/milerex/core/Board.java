package dev.milerex.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One rendered leaderboard read off a dialog.
 *
 * <p>Every row keeps its rendered text, its sibling strings and, if present, the name
 * from its click event. All strings are colour-stripped and length-capped.
 */
public final class Board {
    /** The smallest count of rendered rows that is a leaderboard at all. */
    public static final int MIN_ROWS = 11;

    /** Most rows kept per board. */
    public static final int MAX_ROWS = 300;

    /** Longest string kept. */
    public static final int MAX_TEXT = 100;

    /** Sibling strings kept per row. The click name is never one of them. */
    private static final int MAX_EXTRA = 16;

    private Board() {
    }

    /** One board row. {@code name} is null when the row carries no click name. */
    public record Row(String text, List<String> extra, String name) {
        public void write(final StringBuilder out) {
            out.append("{\"text\":");
            Json.string(out, text);
            out.append(",\"extra\":[");
            for (int i = 0; i < extra.size(); i++) {
                if (i > 0) {
                    out.append(',');
                }
                Json.string(out, extra.get(i));
            }
            out.append("],\"name\":");
            Json.string(out, name);
            out.append('}');
        }
    }

    /** Builds a row, stripping colour codes and bounding every string held. */
    public static Row row(final String text, final List<String> extra, final String name) {
        // Siblings past MAX_EXTRA are dropped, not merged into the last kept string.
        final List<String> parts = new ArrayList<>(Math.min(extra.size(), MAX_EXTRA));
        for (int i = 0; i < extra.size() && i < MAX_EXTRA; i++) {
            parts.add(cap(extra.get(i)));
        }
        final String n = cap(name);
        // An empty name after stripping is treated as no name, so Row.name is null or non-empty.
        return new Row(cap(text), List.copyOf(parts), (n == null || n.isEmpty()) ? null : n);
    }

    /**
     * @return the page, or null when there are too few rows for it to be a board. Rows
     *         beyond {@link #MAX_ROWS} are dropped.
     */
    public static Page page(final long at, final String title, final List<Row> rows) {
        if (rows.size() < MIN_ROWS) {
            return null;
        }
        // subList is a view; List.copyOf detaches it so the page holds only the kept rows.
        final List<Row> kept = rows.size() > MAX_ROWS ? rows.subList(0, MAX_ROWS) : rows;
        return Page.board(at, cap(title), List.copyOf(kept));
    }

    static String cap(final String s) {
        if (s == null) {
            return null;
        }
        final String p = Slot.plain(s);
        // Colour codes are stripped before the length cut, so codes never take up the 100
        // characters.
        return p.length() > MAX_TEXT ? p.substring(0, MAX_TEXT) : p;
    }
}
