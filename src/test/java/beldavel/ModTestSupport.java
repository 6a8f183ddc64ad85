/*
 * Each test gets a new server on its own temporary world folder, one connected player and that
 * player's world. Helpers advance ticks, run commands as the player, read chat as plain strings,
 * count entities and played sounds, set the clock, aim the player and fetch the player's progress
 * entry. startServer runs before every test, so no field carries state from an earlier one.
 * Subclasses may reassign server, player and world, as a restart does. call reaches private
 * methods by reflection for rules that no command exposes.
 */
package beldavel;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A fresh stand-in server with the mod loaded and one player, for each test.
 */
abstract class ModTestSupport {
    @TempDir
    Path worldDir;
    MinecraftServer server;
    class_3222 player;
    class_3218 world;

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(worldDir);
        // A new name for every test, so the mod's per-player state starts empty.
        player = server.connectPlayer("P" + UUID.randomUUID().toString().substring(0, 8));
        world = player.method_51469();
    }

    void tick(int ticks) {
        // One loop pass is one server tick, so tick(400) advances 400 ticks.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    int run(String command) {
        // Returns the command's integer result; the tests expect 1 for success and 0 for a
        // refusal.
        return server.runCommand(player, command);
    }

    List<String> messages() {
        // Each received component becomes its plain string, so tests compare rendered text, not
        // components.
        return player.messages.stream().map(class_2561::getString).toList();
    }

    boolean saw(String text) {
        // A substring match lets a test check a fixed part of a message whose other parts vary.
        return messages().stream().anyMatch(m -> m.contains(text));
    }

    <T extends class_1297> List<T> entities(class_3218 in, Class<T> type) {
        // The box spans x and z from -30000000 to 30000000 and y from -64 to 320, so it covers the
        // whole world between those heights.
        return in.method_18467(type, new class_238(-30000000, -64, -30000000, 30000000, 320, 30000000));
    }

    long sounds(class_3218 in, class_3414 sound) {
        // Sounds are compared by reference, so only plays of that exact sound object count.
        return in.playedSounds.stream().filter(s -> s.sound() == sound).count();
    }

    /** Sets the world clock to the given day and time of day. */
    void setTime(long day, long timeOfDay) {
        // A day is 24000 ticks: day 1 at 1000 gives 25000, and day 6 at 0 gives 144000.
        world.method_29959(day * 24000L + timeOfDay);
    }

    /** Turns the player to look from eye to eye at the entity. */
    void lookAt(class_1297 entity) {
        class_243 to = entity.method_33571().method_1020(player.method_33571());
        // Yaw is atan2(-dx, dz) in degrees: a target along +z gives 0, and one along -x gives
        // atan2(1, 0), which is 90.
        player.method_36456((float) Math.toDegrees(Math.atan2(-to.field_1352, to.field_1350)));
        // Pitch is the negated arcsine of the normalised vertical part, so a target straight above
        // gives -90.
        player.method_36457((float) -Math.toDegrees(Math.asin(to.method_1029().field_1351)));
    }

    void setSpawnPoint() {
        // Uses the player's current block in the player's current world.
        player.method_26284(world.method_27983(), player.method_24515(), 0f, true, false);
    }

    BeldavelProgressData.Entry progress() {
        // BeldavelProgressData.get is called again each time, so after a restart this reads the
        // new server's data.
        return BeldavelProgressData.get(world).getOrCreate(player.method_5667());
    }

    /** Calls one of the mod's private rules by name. */
    @SuppressWarnings("unchecked")
    static <T> T call(Object target, String name, Object... args) {
        // Passing a Class looks up a static method on that class; any other object searches its
        // runtime class.
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        // Only methods declared on that exact class are searched, and the first one matching both
        // name and argument count wins, so overloads of equal arity are not told apart.
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    // Primitive arguments arrive boxed and are unboxed by invoke; for a static
                    // target the receiver is null.
                    return (T) m.invoke(target instanceof Class<?> ? null : target, args);
                } catch (ReflectiveOperationException e) {
                    // Reflective failures, including an exception thrown inside the called method,
                    // become an AssertionError that fails the test at this call.
                    throw new AssertionError(e);
                }
            }
        }
        // Reached only when no declared method matches both name and argument count.
        throw new AssertionError("No method " + name);
    }

    static Beldavel mod() {
        return Beldavel.getInstance();
    }

    class_2338 at(int x, int y, int z) {
        return new class_2338(x, y, z);
    }
}
