/*
 * Runs once per client tick, reads whichever supported DonutSMP screen is open, and turns it into
 * a Page. That screen is either a chest menu matched by its title or a leaderboard dialog. Both
 * paths follow the same order: the first-use prompt is armed while the user has not answered,
 * nothing is read while sharing is off, MileRex.GATE must see the screen settle, and admit decides
 * whether the page reaches MileRex.share. Apart from the tick that opens the prompt, any other
 * screen resets the gate so the next one settles from scratch.
 */
package dev.milerex;

import dev.milerex.core.Board;
import dev.milerex.core.Menus;
import dev.milerex.core.Page;
import dev.milerex.core.MileRex;
import dev.milerex.core.Slot;
import dev.milerex.mixin.DialogScreenAccessor;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Reads a Donut container menu off the screen and hands the page to the core for the
 * throttle/dedup and the upload. Everything that decides whether a page is posted
 * lives in {@link dev.milerex.core.Gate}.
 */
public final class Capture {
    private Capture() {
    }

    /**
     * Title and text of the first-use ConfirmScreen opened by tick; the answer is stored through
     * Config.answer.
     */
    public static final Component PROMPT_TITLE = Component.literal("Share auction prices with Pricewell?");
    public static final Component PROMPT_TEXT = Component.literal(
            "Only the items and prices in the Auction, Orders and Quick Buy menus, and the leaderboards you open, are sent, tied to your Minecraft name. You can turn this off any time.");

    /** Called once per client tick. */
    public static void tick(final Minecraft mc) {
        // Without a player or off DonutSMP nothing is read, and the gate is reset so a screen seen
        // earlier cannot carry its settle count over.
        if (mc.player == null || !onDonut(mc)) {
            MileRex.GATE.reset();
            return;
        }

        final Screen screen = Screens.current(mc);

        // The first-use prompt. Armed by a recognised menu, shown only once no screen
        // is open so it never replaces the menu itself.
        if (screen == null && MileRex.promptPending) {
            MileRex.promptPending = false;
            // Either answer marks the prompt as asked and persists it, and opening null closes the
            // prompt. The flag is cleared first, so one arming shows the prompt once.
            Screens.open(mc, new ConfirmScreen(yes -> {
                MileRex.config().answer(yes);
                Screens.open(mc, null);
            }, PROMPT_TITLE, PROMPT_TEXT));
            return;
        }

        // The rendered leaderboards: DialogScreens, not container menus, so they never
        // reach the branches below.
        if (screen instanceof DialogScreen<?> ds) {
            dialog(ds);
            return;
        }

        // Only chest-style container screens are read; anything else, including the player
        // inventory screen, resets the gate.
        if (!(screen instanceof AbstractContainerScreen<?> cs)
                || !(cs.getMenu() instanceof ChestMenu chest)) {
            MileRex.GATE.reset();
            return;
        }

        final String title = Slot.plain(cs.getTitle().getString());
        final Menus.Kind kind = Menus.classify(title);
        if (kind == null) {
            MileRex.GATE.reset();
            return;
        }
        // Arming the prompt here does not reset the gate; the prompt appears only after this menu
        // is closed and no screen is open.
        if (!MileRex.config().asked()) {
            MileRex.promptPending = true;
            return;
        }
        if (!MileRex.config().enabled()) {
            return;
        }

        // Only the chest container's own slots are hashed and read. For example, a 6-row menu
        // gives indexes 0 to 53, so the player's inventory is never touched.
        final int n = chest.getRowCount() * 9;
        // settled returns true exactly once per unchanged state. The tick that sees a new
        // signature resets the count, the next raises it to 1, and the third returns true at 2;
        // later ticks with the same contents return false, so each settled state builds one page.
        if (!MileRex.GATE.settled(cs, signature(chest, n))) {
            return;
        }

        // admit applies the per-content dedup and the Quick Buy throttle; a page it rejects is
        // dropped.
        final Page page = new Page(kind, System.currentTimeMillis(), title, read(chest, n));
        if (MileRex.GATE.admit(page, page.at())) {
            MileRex.share(page);
        }
    }

    private static void dialog(final DialogScreen<?> screen) {
        // The dialog comes through the mixin accessor and may be null, which is handled like a
        // dialog with too few rows.
        final Dialog d = ((DialogScreenAccessor) screen).milerex$dialog();
        // Too few lines to be a leaderboard. Reset rather than hold a previous board
        // across it.
        if (d == null || Boards.messages(d) < Board.MIN_ROWS) {
            MileRex.GATE.reset();
            return;
        }
        if (!MileRex.config().asked()) {
            MileRex.promptPending = true;
            return;
        }
        if (!MileRex.config().enabled()) {
            return;
        }
        // The dialog object's identity hash is the signature. A new dialog object restarts
        // settling even if its text is unchanged, while the same object settles on the third tick.
        if (!MileRex.GATE.settled(screen, System.identityHashCode(d))) {
            return;
        }
        final Page page = Boards.read(d, System.currentTimeMillis());
        // Boards.read runs its own row checks and can return null, so the page is checked before
        // admit.
        if (page != null && MileRex.GATE.admit(page, page.at())) {
            MileRex.share(page);
        }
    }

    private static boolean onDonut(final Minecraft mc) {
        // With the milerex.anyServer property set, any live connection qualifies; otherwise the
        // joined address must match the DonutSMP host pattern.
        if (MileRex.ANY_SERVER) {
            return mc.getConnection() != null;
        }
        final ServerData server = mc.getCurrentServer();
        return server != null && Menus.isDonut(server.ip);
    }

    /** Cheap identity of the menu's contents, for the settle check. */
    private static int signature(final ChestMenu chest, final int n) {
        // Rolling hash with a multiplier of 31 over every slot in order, empty ones included, so
        // moving an item or changing a stack size changes the result; int overflow simply wraps.
        int h = 1;
        for (int i = 0; i < n; i++) {
            ItemStack s = chest.getContainer().getItem(i);
            h = 31 * h + ItemStack.hashItemAndComponents(s) + s.getCount();
        }
        return h;
    }

    /**
     * Empty slots are skipped, but each kept Slot carries its index i, so positions survive the
     * gaps.
     */
    private static List<Slot> read(final ChestMenu chest, final int n) {
        final List<Slot> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            final ItemStack s = chest.getContainer().getItem(i);
            if (s.isEmpty()) {
                continue;
            }

            final List<String> lore = new ArrayList<>();
            final ItemLore l = s.get(DataComponents.LORE);
            if (l != null) {
                for (Component line : l.lines()) {
                    lore.add(Slot.plain(line.getString()));
                }
            }

            // Applied and stored enchantments share one insertion-ordered map. A key present in
            // both keeps the applied entry's position but takes the stored level.
            final Map<String, Integer> ench = new LinkedHashMap<>();
            add(ench, s.get(DataComponents.ENCHANTMENTS));
            add(ench, s.get(DataComponents.STORED_ENCHANTMENTS));

            // Stays null unless the item has potion contents that name a potion.
            String potion = null;
            final PotionContents pc = s.get(DataComponents.POTION_CONTENTS);
            if (pc != null && pc.potion().isPresent()) {
                potion = Slot.path(pc.potion().get().getRegisteredName());
            }

            out.add(new Slot(i,
                    Slot.path(String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem()))),
                    s.getCount(),
                    Slot.plain(s.getHoverName().getString()),
                    lore, ench, potion));
        }
        return out;
    }

    /**
     * A missing component is skipped; each entry is keyed by its registered name passed through
     * Slot.path.
     */
    private static void add(final Map<String, Integer> out, final ItemEnchantments e) {
        if (e == null) {
            return;
        }
        for (Object2IntMap.Entry<Holder<Enchantment>> x : e.entrySet()) {
            out.put(Slot.path(x.getKey().getRegisteredName()), x.getIntValue());
        }
    }
}
