// Stand-in for Minecraft's MinecraftServer, and the stand-in host's start: loads the mod through
// fabric.mod.json, creates the overworld and the nether, connects one player at the spawn, ticks
// 20 times a second and takes that player's typed lines from standard input.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1761;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2989;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3485;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7471;
import net.minecraft.class_7706;

public class MinecraftServer {
    private static boolean modsLoaded;

    private final class_3218 overworld;
    /**
     * There are only two worlds, so method_3847 gives null for the End key, which the game
     * resolves to a world.
     */
    private final class_3218 nether;
    private final class_3324 playerManager = new class_3324();
    private final class_2989 advancementLoader = new class_2989();
    private final class_3485 structureTemplateManager = new class_3485();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_1761 spawnEggs = new class_1761();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private PrintStream messageOut;

    /** Loads the mods once per process, then makes a server saving into worldDirectory. */
    public MinecraftServer(Path worldDirectory) {
        loadMods();
        overworld = new class_3218(this, class_1937.field_25179, worldDirectory.resolve("data"), null);
        nether = new class_3218(this, class_1937.field_25180, worldDirectory.resolve("DIM-1").resolve("data"), overworld);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, class_2170.class_5364.field_25419);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).invoker().modifyEntries(new FabricItemGroupEntries(spawnEggs));
    }

    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        server.messageOut = System.out;
        class_3222 player = server.connectPlayer("Player");
        Queue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                lines.add("stop");
            }
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long start = System.nanoTime();
            String line = lines.poll();
            if (line != null) {
                line = line.strip();
                if (line.equals("stop")) {
                    server.save();
                    System.exit(0);
                }
                // Commands run as the player, not as the server console.
                if (line.startsWith("/")) server.runCommand(player, line.substring(1));
                else if (!line.isEmpty()) server.chat(player, line);
            }
            server.tick();
            // Lost time is not made up with extra ticks, unlike the game, which catches up.
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }

    private static synchronized void loadMods() {
        if (modsLoaded) return;
        modsLoaded = true;
        List<JsonObject> mods = readModDescriptions();
        // Main entrypoints run, then client ones, and server ones never run, unlike Fabric on a
        // dedicated server.
        for (String entrypoint : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(entrypoint)) continue;
                for (JsonElement className : entrypoints.getAsJsonArray(entrypoint)) {
                    Object instance = newInstance(className.getAsString());
                    if (instance instanceof ModInitializer main) main.onInitialize();
                    else ((ClientModInitializer) instance).onInitializeClient();
                }
            }
        }
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    /** Every fabric.mod.json on the class path. */
    public static List<JsonObject> readModDescriptions() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream()) {
                    mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** The JSON object in the class-path resource at path, or null when there is none. */
    public static JsonObject readJsonResource(String path) {
        try (InputStream in = MinecraftServer.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Connects a player named so, in the overworld at the spawn. */
    public class_3222 connectPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(this, overworld, new GameProfile(uuid, name));
        // The player starts at a fixed position, not at the world spawn point the game uses.
        player.method_5814(0.5, 64, 0.5);
        overworld.addPlayer(player);
        playerManager.method_14571().add(player);
        return player;
    }

    /** Runs a command line (without the slash) as the player; a failure is told to the player. */
    public int runCommand(class_3222 player, String command) {
        try {
            // Only syntax errors are caught here, whereas the game also reports other command
            // exceptions as a failure.
            return dispatcher.execute(command, player.method_5671());
        } catch (CommandSyntaxException e) {
            player.method_43496(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    /** A chat line from the player: shown to everyone, then given to the chat listeners. */
    public void chat(class_3222 sender, String message) {
        for (class_3222 p : playerManager.method_14571()) {
            p.method_43496(class_2561.method_43470("<" + sender.method_5477().getString() + "> " + message));
        }
        // No allow event runs first, so, unlike the game, no listener can block the message.
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new class_7471(message), sender, new class_2556.class_7602(sender.method_5477()));
    }

    /** The player uses a block with the main hand, as a right click does. */
    public class_1269 useBlock(class_3222 player, class_2338 pos) {
        // Only the Fabric callback runs, so a pass result brings no block or item use, unlike the
        // game.
        return UseBlockCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, new class_3965(pos));
    }

    /** One tick: queued tasks, the worlds, then the server and client tick events. */
    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
        overworld.tick();
        nether.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        // The server tick fires this event here, whereas in the game the client fires it.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(class_310.method_1551());
    }

    /** Runs the task on the server thread at the next tick. */
    public void execute(Runnable task) {
        // The task is queued even when called on the server thread, where the game runs it at
        // once.
        tasks.add(task);
    }

    public void save() {
        // Only the worlds' saved data is written, not the chunks, players or level data the game
        // also saves.
        overworld.method_17983().method_125();
        nether.method_17983().method_125();
    }

    public void printMessage(class_2561 message) {
        if (messageOut != null) messageOut.println(message.getString());
    }

    public class_3324 method_3760() { return playerManager; }
    public class_3218 method_30002() { return overworld; }
    public class_3218 getNether() { return nether; }
    public class_3218 method_3847(class_5321<class_1937> key) { return class_1937.field_25180.equals(key) ? nether : class_1937.field_25179.equals(key) ? overworld : null; }
    public class_2989 method_3851() { return advancementLoader; }
    public class_3485 getStructureTemplateManager() { return structureTemplateManager; }
    public class_1761 getSpawnEggs() { return spawnEggs; }
}
