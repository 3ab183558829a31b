// Example host: does the game's, Fabric's and Mod Menu's part around the mod, with the
// stand-ins in stubs/, against the stand-in server. Not part of the mod.
package standin;

import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.milerex.core.MileRex;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.dialog.CommonDialogData;
import net.minecraft.server.dialog.Dialog;
import net.minecraft.server.dialog.body.DialogBody;
import net.minecraft.server.dialog.body.PlainMessage;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** A player on a Donut server opens a market menu and a leaderboard, then the settings. */
public final class ExampleHost {
    private ExampleHost() {
    }

    public static void main(final String[] args) throws InterruptedException {
        final Minecraft mc = Minecraft.getInstance();
        mc.user = new User("Steve", UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"), "stand-in-access-token");
        for (ClientModInitializer e : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            e.onInitializeClient();
        }
        mc.setCurrentServer(new ServerData("play.donutsmp.net"));
        mc.player = new Object();

        final Screen menu = new AbstractContainerScreen<>(new ChestMenu(6, auction()::get), Component.literal("§8Auction (Page 1)"));
        mc.setScreen(menu);
        tick(mc, 5);
        mc.setScreen(null);
        tick(mc, 1);
        System.out.println("[host] prompt: " + mc.screen.getTitle().getString());
        press(mc.screen, "Yes");

        mc.setScreen(menu);
        tick(mc, 5);
        mc.setScreen(new DialogScreen<>(board()));
        tick(mc, 5);
        mc.setScreen(null);

        final Screen parent = new Screen(Component.literal("Mods")) {
        };
        mc.setScreen(parent);
        final ModMenuApi entry = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        mc.setScreen(entry.getModConfigScreenFactory().create(parent));
        lines(mc.screen).forEach(l -> System.out.println("[host] settings: " + l));
        press(mc.screen, "Show my name");
        lines(mc.screen).forEach(l -> System.out.println("[host] settings: " + l));
        press(mc.screen, "Done");
        System.out.println("[host] back on: " + mc.screen.getTitle().getString());

        // The second batch waits out the uploader's minimum gap.
        for (int i = 0; i < 300 && !MileRex.status().startsWith("shared 2 "); i++) {
            Thread.sleep(100);
        }
        System.out.println("[host] status: " + MileRex.status());
    }

    /**
     * By slot: an enchanted sword with lore, a book with a stored enchantment, a potion, and
     * in the second row a stack of 64; empty elsewhere.
     */
    public static List<ItemStack> auction() {
        final ItemStack sword = new ItemStack(new Item("minecraft:diamond_sword"), 1);
        sword.set(DataComponents.CUSTOM_NAME, Component.literal("§bSharp §lSword"));
        sword.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("§7Price: §a$1,200"))));
        sword.set(DataComponents.ENCHANTMENTS, enchantments("minecraft:sharpness", 5));
        final ItemStack book = new ItemStack(new Item("minecraft:enchanted_book"), 1);
        book.set(DataComponents.STORED_ENCHANTMENTS, enchantments("minecraft:mending", 1));
        final ItemStack potion = new ItemStack(new Item("minecraft:potion"), 1);
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(() -> "minecraft:strong_swiftness")));
        final List<ItemStack> slots = new ArrayList<>(List.of(sword, book, potion));
        while (slots.size() < 6 * 9) {
            slots.add(slots.size() == 9 ? new ItemStack(new Item("minecraft:diamond"), 64) : ItemStack.EMPTY);
        }
        return slots;
    }

    private static ItemEnchantments enchantments(final String id, final int level) {
        final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
        levels.put(() -> id, level);
        return new ItemEnchantments(levels);
    }

    /** A leaderboard of 12 rows, each player's name carried in a custom click event. */
    public static Dialog board() {
        final List<DialogBody> rows = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            final CompoundTag payload = new CompoundTag();
            payload.putString("name", "Player" + i);
            rows.add(new PlainMessage(Component.literal("#" + i + " ")
                    .append(Component.literal("Player" + i).setStyle(Style.EMPTY.withClickEvent(new ClickEvent.Custom(Optional.of(payload)))))
                    .append(Component.literal(" §a$" + (1000 - i) + "M"))));
        }
        final CommonDialogData data = new CommonDialogData(Component.literal("Top Money"), rows);
        return () -> data;
    }

    private static void tick(final Minecraft mc, final int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            mc.tick();
            Thread.sleep(50);
        }
    }

    /** The screen's lines as shown: text as it stands, a button's label in brackets. */
    public static List<String> lines(final Screen screen) {
        final List<String> out = new ArrayList<>();
        for (Object w : screen.renderables) {
            if (w instanceof StringWidget s) {
                out.add(s.getMessage().getString());
            } else if (w instanceof Button b) {
                out.add("[" + b.getMessage().getString() + "]");
            }
        }
        return out;
    }

    /** Presses the button whose label starts with {@code label}. */
    public static void press(final Screen screen, final String label) {
        for (Object w : screen.renderables) {
            if (w instanceof Button b && b.getMessage().getString().startsWith(label)) {
                System.out.println("[host] press " + b.getMessage().getString());
                b.onPress();
                return;
            }
        }
        throw new IllegalStateException("No button " + label + " on " + screen.getTitle().getString());
    }
}
