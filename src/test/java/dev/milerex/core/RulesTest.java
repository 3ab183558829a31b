package dev.milerex.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.milerex.Boards;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.dialog.CommonDialogData;
import net.minecraft.server.dialog.body.DialogBody;
import net.minecraft.server.dialog.body.PlainMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: which menus and hosts, when a page may go, boards, saved settings. */
final class RulesTest {
    @Test
    void menuTitlesAndHosts() {
        assertEquals(Menus.Kind.AH, Menus.classify("§6Auction (Page 12)"));
        assertEquals(Menus.Kind.ORDERS, Menus.classify("orders (page 3)"));
        assertEquals(Menus.Kind.SHOP, Menus.classify("Quick Buy"));
        assertEquals(Menus.Kind.BALTOP, Menus.classify("Most Money (Page 1)"));
        assertEquals(Menus.Kind.BOUNTY, Menus.classify("Bounties (Page 99999)"));
        assertNull(Menus.classify("Auction (Page 123456)"));
        assertNull(Menus.classify("Your Auction (Page 1)"));
        assertNull(Menus.classify("Chest"));

        assertTrue(Menus.isDonut("play.donutsmp.net:25565"));
        assertTrue(Menus.isDonut(" DonutSMP.net. "));
        assertFalse(Menus.isDonut("donutsmp.net.example.org"));
        assertFalse(Menus.isDonut("notdonutsmp.net"));
        assertFalse(Menus.isDonut(null));
    }

    @Test
    void gateSettlesDedupsAndThrottles() {
        final Gate gate = new Gate();
        final Object screen = new Object();
        assertFalse(gate.settled(screen, 1));
        assertFalse(gate.settled(screen, 1));
        assertTrue(gate.settled(screen, 1));
        assertFalse(gate.settled(screen, 1), "a still screen is admitted once");
        assertFalse(gate.settled(screen, 2));

        final Page ah = new Page(Menus.Kind.AH, 0, "Auction (Page 1)", List.of());
        assertTrue(gate.admit(ah, 0));
        assertFalse(gate.admit(ah, Gate.SAME_PAGE_MS - 1));
        assertTrue(gate.admit(ah, Gate.SAME_PAGE_MS));

        final long t = 1_000_000;
        assertTrue(gate.admit(new Page(Menus.Kind.SHOP, t, "Quick Buy", List.of()), t));
        final Page other = new Page(Menus.Kind.SHOP, t, "Quick Buy", List.of(
                new Slot(0, "diamond", 1, "Diamond", List.of(), java.util.Map.of(), null)));
        assertFalse(gate.admit(other, t + Gate.SHOP_EVERY_MS - 1));
        assertTrue(gate.admit(other, t + Gate.SHOP_EVERY_MS), "a throttled page is not remembered as sent");
    }

    @Test
    void boardCapsAndClickNames() {
        assertNull(Boards.read(dialog(Board.MIN_ROWS - 1), 0));
        assertEquals(Board.MAX_ROWS, Boards.read(dialog(Board.MAX_ROWS + 5), 0).rows().size());

        final List<DialogBody> body = new ArrayList<>(List.of(
                row(Component.literal("§c" + "x".repeat(150)).append(named("Sib")), "Own"),
                row(Component.literal("#2 ").append(named("Sib")), null),
                new PlainMessage(Component.literal("#3").setStyle(Style.EMPTY.withClickEvent(new ClickEvent() {
                })))));
        body.addAll(dialog(Board.MIN_ROWS).common().body());
        final List<Board.Row> rows = Boards.read(() -> new CommonDialogData(Component.literal("Top"), body), 0).rows();
        assertEquals("x".repeat(Board.MAX_TEXT), rows.get(0).text());
        assertEquals("Own", rows.get(0).name());
        assertEquals("Sib", rows.get(1).name());
        assertNull(rows.get(2).name(), "only a custom click event carries a name");
    }

    @Test
    void configLoadRules(@TempDir final Path dir) throws IOException {
        Files.writeString(dir.resolve("config.json"), "{\"asked\": true, \"enabled\": tru");
        assertFalse(new Config(dir).enabled(), "a corrupt file leaves sharing off");
        Files.writeString(dir.resolve("config.json"), "{\"asked\": false, \"enabled\": true}");
        assertFalse(new Config(dir).enabled(), "enabled without asked stays off");

        new Config(dir).setToken("ABCDEF", "t");
        final Config saved = new Config(dir);
        assertEquals("t", saved.tokenFor("abcdef"));
        assertNull(saved.tokenFor("012345"), "a token is only used for its own account");
    }

    private static net.minecraft.server.dialog.Dialog dialog(final int rows) {
        final List<DialogBody> body = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            body.add(new PlainMessage(Component.literal("#" + i)));
        }
        final CommonDialogData data = new CommonDialogData(Component.literal("Top"), body);
        return () -> data;
    }

    private static PlainMessage row(final Component c, final String name) {
        return new PlainMessage(name == null ? c : c.setStyle(named(name).getStyle()));
    }

    private static Component named(final String name) {
        final CompoundTag payload = new CompoundTag();
        payload.putString("name", name);
        return Component.literal(name).setStyle(Style.EMPTY.withClickEvent(new ClickEvent.Custom(Optional.of(payload))));
    }
}
