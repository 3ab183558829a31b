package dev.milerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.milerex.core.Config;
import dev.milerex.core.Log;
import dev.milerex.core.MileRex;
import dev.milerex.mixin.DialogScreenAccessor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.dialog.DialogScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.ExampleHost;
import standin.StandInServer;

/**
 * One test a job, in the order a player meets them: the mod loaded through its
 * fabric.mod.json entrypoints on the stand-in game, uploading to the stand-in server.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
final class JobsTest {
    private static final String UUID_HEX = "8667ba71b85a4004af54457a9734eed7";
    private static final Minecraft MC = Minecraft.getInstance();
    private static final ServerData DONUT = new ServerData("play.donutsmp.net");
    private static final List<String> LOG = new CopyOnWriteArrayList<>();
    private static final FabricLoader LOADER = FabricLoader.getInstance();
    private static final Path DIR = LOADER.getConfigDir().resolve("milerex");
    private static StandInServer server;

    @BeforeAll
    static void start() throws IOException {
        Files.deleteIfExists(DIR.resolve("config.json"));
        Files.deleteIfExists(DIR.resolve("token"));
        server = new StandInServer(Integer.getInteger("milerex.port"));
        Log.info = LOG::add;
        MC.user = new User("Steve", UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"), "access");
        MC.player = new Object();
        MC.setCurrentServer(DONUT);
        for (ClientModInitializer e : LOADER.getEntrypoints("client", ClientModInitializer.class)) {
            e.onInitializeClient();
        }
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    @Order(1)
    void load() throws IOException {
        assertTrue(LOG.contains("Loaded. Sharing is off"));
        assertInstanceOf(ModMenuEntry.class, LOADER.getEntrypoints("modmenu", ModMenuApi.class).get(0));
        final JsonObject mod = resource("/fabric.mod.json");
        final JsonObject mixins = resource("/" + mod.getAsJsonArray("mixins").get(0).getAsString());
        assertEquals(DialogScreenAccessor.class.getName(),
                mixins.get("package").getAsString() + "." + mixins.getAsJsonArray("client").get(0).getAsString());
    }

    @Test
    @Order(2)
    void firstUsePrompt() throws InterruptedException {
        MC.setScreen(menu("Auction (Page 1)", stack("minecraft:dirt", 1)));
        tick(4);
        assertInstanceOf(AbstractContainerScreen.class, MC.screen, "the prompt never replaces the menu");
        MC.setScreen(null);
        tick(1);
        ExampleHost.press(assertInstanceOf(ConfirmScreen.class, MC.screen), "Yes");
        assertNull(MC.screen);
        assertTrue(MileRex.config().enabled());
        assertNull(server.batches.poll(300, TimeUnit.MILLISECONDS), "nothing was sent before the Yes");
    }

    @Test
    @Order(3)
    void shareMarketMenu() throws InterruptedException {
        // One row of the example's chest: its stack of 64 in the second row stands for the
        // player's inventory below.
        final Screen screen = new AbstractContainerScreen<>(new ChestMenu(1, ExampleHost.auction()::get),
                Component.literal("§6Auction (Page 2)"));
        MC.setCurrentServer(new ServerData("play.example.org"));
        MC.setScreen(screen);
        tick(4);
        assertNull(server.batches.poll(1, TimeUnit.SECONDS), "another server's menu is never read");
        MC.setCurrentServer(DONUT);
        tick(4);

        final JsonObject page = onlyPage(next());
        assertEquals("ah", page.get("kind").getAsString());
        assertEquals("Auction (Page 2)", page.get("title").getAsString());
        final JsonArray slots = page.getAsJsonArray("slots");
        assertEquals(3, slots.size());
        assertEquals(JsonParser.parseString("{\"index\":0,\"id\":\"diamond_sword\",\"count\":1,\"name\":\"Sharp Sword\","
                + "\"lore\":[\"Price: $1,200\"],\"ench\":{\"sharpness\":5},\"potion\":null}"), slots.get(0));
        assertEquals("{\"mending\":1}", slots.get(1).getAsJsonObject().get("ench").toString());
        assertEquals("strong_swiftness", slots.get(2).getAsJsonObject().get("potion").getAsString());
    }

    @Test
    @Order(4)
    void shareLeaderboard() throws InterruptedException {
        MC.setScreen(new DialogScreen<>(ExampleHost.board()));
        tick(4);

        final JsonObject page = onlyPage(next());
        assertEquals("board", page.get("kind").getAsString());
        assertEquals(12, page.getAsJsonArray("rows").size());
        assertEquals(JsonParser.parseString("{\"text\":\"#1 \",\"extra\":[\"Player1\",\" $999M\"],\"name\":\"Player1\"}"),
                page.getAsJsonArray("rows").get(0));
    }

    @Test
    @Order(5)
    void settingsScreen() throws InterruptedException {
        final Screen parent = new Screen(Component.literal("Mods")) {
        };
        final ConfigScreenFactory<?> factory = LOADER.getEntrypoints("modmenu", ModMenuApi.class).get(0)
                .getModConfigScreenFactory();
        MC.setScreen(parent);
        MC.setScreen(factory.create(parent));
        ExampleHost.press(MC.screen, "Show my name");
        assertTrue(MileRex.config().showOnSite());

        // A page waiting out the uploader's pause is dropped when sharing is turned off.
        MC.setScreen(menu("Orders (Page 1)", stack("minecraft:stone", 1)));
        tick(4);
        MC.setScreen(parent);
        MC.setScreen(factory.create(parent));
        ExampleHost.press(MC.screen, "Sharing");
        assertTrue(ExampleHost.lines(MC.screen).contains("Sharing is off"));
        ExampleHost.press(MC.screen, "Sharing");
        ExampleHost.press(MC.screen, "Done");
        assertSame(parent, MC.screen);
        MC.setScreen(menu("Orders (Page 2)", stack("minecraft:stone", 2)));
        tick(4);
        assertEquals("Orders (Page 2)", onlyPage(next()).get("title").getAsString());
    }

    @Test
    @Order(6)
    void verifyAccount() {
        assertTrue(server.joins.containsValue(UUID_HEX), "joined through the Mojang session server");
        assertTrue(LOG.contains("Verified as Steve"));
        assertNotNull(new Config(DIR).tokenFor(UUID_HEX));
    }

    @Test
    @Order(7)
    void uploadPages() throws InterruptedException {
        MC.setScreen(menu("Bounties (Page 1)", stack("minecraft:player_head", 1)));
        tick(4);
        final JsonObject batch = next();
        assertEquals(LOADER.getModContainer("milerex").orElseThrow().getMetadata().getVersion().getFriendlyString(),
                batch.get("mod").getAsString());
        assertFalse(batch.get("mod").getAsString().contains("$"));
        assertEquals("1.21.6", batch.get("mc").getAsString());
        assertTrue(batch.get("showOnSite").getAsBoolean());
        assertEquals("bounty", onlyPage(batch).get("kind").getAsString());
    }

    @Test
    @Order(8)
    void savedSettings() {
        final Config saved = new Config(DIR);
        assertTrue(saved.asked() && saved.enabled() && saved.showOnSite());
        assertNull(saved.tokenFor("00000000000000000000000000000000"));
    }

    private static JsonObject resource(final String name) throws IOException {
        try (var r = new InputStreamReader(JobsTest.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private static ItemStack stack(final String id, final int count) {
        return new ItemStack(new Item(id), count);
    }

    /** A one-row chest menu holding {@code items} from slot 0; slots past them are empty. */
    private static Screen menu(final String title, final ItemStack... items) {
        return new AbstractContainerScreen<>(new ChestMenu(1, i -> i < items.length ? items[i] : ItemStack.EMPTY),
                Component.literal(title));
    }

    private static void tick(final int ticks) {
        for (int i = 0; i < ticks; i++) {
            MC.tick();
        }
    }

    private static JsonObject next() throws InterruptedException {
        final JsonObject batch = server.batches.poll(15, TimeUnit.SECONDS);
        assertNotNull(batch, "no upload reached the site");
        return batch;
    }

    private static JsonObject onlyPage(final JsonObject batch) {
        assertEquals(1, batch.getAsJsonArray("pages").size());
        return batch.getAsJsonArray("pages").get(0).getAsJsonObject();
    }
}
