// Stand-in for Minecraft's class of this name (the host; no registry serves it): only the members the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/** Text: its own string, a style, and siblings that follow it. */
public final class Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private Component(final String text) {
        this.text = text;
    }

    public static Component literal(final String text) {
        return new Component(text);
    }

    /** Its own text, then its siblings'. */
    public String getString() {
        final StringBuilder b = new StringBuilder(text);
        for (Component s : siblings) {
            b.append(s.getString());
        }
        return b.toString();
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    /** Its own text alone, without style or siblings. */
    public Component plainCopy() {
        return literal(text);
    }

    public Style getStyle() {
        return style;
    }

    public Component append(final Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component setStyle(final Style s) {
        style = s;
        return this;
    }
}
