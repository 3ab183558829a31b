package dev.milerex;

import dev.milerex.core.Board;
import dev.milerex.core.Page;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.server.dialog.body.DialogBody;
import net.minecraft.server.dialog.body.PlainMessage;

/**
 * Reads a rendered leaderboard dialog into a {@link Page}.
 *
 * <p>Each plain message in the dialog body becomes one row: its own text, the text of
 * its siblings, and the name carried in a custom click event, if any.
 */
public final class Boards {
    private Boards() {
    }

    /**
     * Builds a page from {@code dialog}'s message rows, or null when the dialog has too
     * few of them to be a leaderboard.
     */
    public static Page read(final Dialog dialog, final long at) {
        // The body list is walked twice, once to count and once to read, so it is read through
        // once per call rather than copied.
        final List<DialogBody> body = dialog.common().body();

        int messages = 0;
        for (DialogBody b : body) {
            if (b instanceof PlainMessage) {
                messages++;
            }
        }
        // Checked before any row is built so a short dialog costs only the count; Board.page
        // repeats the check on the built rows.
        if (messages < Board.MIN_ROWS) {
            return null;
        }

        // The capacity never exceeds MAX_ROWS, so a huge dialog does not preallocate a huge list.
        final List<Board.Row> rows = new ArrayList<>(Math.min(messages, Board.MAX_ROWS));
        for (DialogBody b : body) {
            if (!(b instanceof PlainMessage pm)) {
                continue;
            }
            // Stops at MAX_ROWS kept rows; later messages are never read.
            if (rows.size() >= Board.MAX_ROWS) {
                break;
            }
            final Component c = pm.contents();
            final List<String> extra = new ArrayList<>(c.getSiblings().size());
            for (Component s : c.getSiblings()) {
                extra.add(s.getString());
            }
            // plainCopy keeps the row's own text without its siblings, which are passed separately
            // as extra.
            rows.add(Board.row(c.plainCopy().getString(), extra, clickName(c)));
        }

        return Board.page(at, dialog.common().title().getString(), rows);
    }

    /** The number of message rows in {@code dialog}. */
    public static int messages(final Dialog dialog) {
        int n = 0;
        for (DialogBody b : dialog.common().body()) {
            if (b instanceof PlainMessage) {
                n++;
            }
        }
        return n;
    }

    /**
     * The {@code name} a row carries, read from the payload of a custom click event on
     * the row itself or, failing that, on the first sibling that has one.
     *
     * <p>Only a custom action is accepted; any other click event is ignored.
     */
    private static String clickName(final Component c) {
        // The row's own click event wins over any sibling's.
        String n = nameIn(c.getStyle().getClickEvent());
        if (n != null) {
            return n;
        }
        for (Component s : c.getSiblings()) {
            n = nameIn(s.getStyle().getClickEvent());
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    private static String nameIn(final ClickEvent e) {
        if (e instanceof ClickEvent.Custom custom) {
            // A custom event with no payload, or a payload that is not a compound tag, yields no
            // name.
            final Tag payload = custom.payload().orElse(null);
            if (payload instanceof CompoundTag tag) {
                return tag.getString("name").orElse(null);
            }
        }
        return null;
    }
}
