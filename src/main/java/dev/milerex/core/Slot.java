package dev.milerex.core;

import java.util.List;
import java.util.Map;

/**
 * One filled slot of a container menu, as read off the screen.
 *
 * <p>Strings are colour-stripped by the reader; ids are paths without their namespace.
 */
public record Slot(int index, String id, int count, String name, List<String> lore,
                   Map<String, Integer> ench, String potion) {

    /** The text without Minecraft's formatting codes: each {@code §} and the character after it. */
    public static String plain(final String s) {
        return s.replaceAll("(?s)§.?", "");
    }

    /** The path of a namespaced id, {@code minecraft:diamond} to {@code diamond}. */
    public static String path(final String id) {
        // An id with no namespace is already a path.
        return id.substring(id.indexOf(':') + 1);
    }

    /** Serialises the slot as one JSON object. */
    public void write(final StringBuilder out) {
        out.append("{\"index\":").append(index);
        out.append(",\"id\":");
        Json.string(out, id);
        out.append(",\"count\":").append(count);
        out.append(",\"name\":");
        Json.string(out, name);
        out.append(",\"lore\":[");
        for (int i = 0; i < lore.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            Json.string(out, lore.get(i));
        }
        out.append("],\"ench\":{");
        boolean first = true;
        for (Map.Entry<String, Integer> e : ench.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            Json.string(out, e.getKey());
            out.append(':').append(e.getValue());
        }
        out.append("},\"potion\":");
        Json.string(out, potion);
        out.append('}');
    }
}
