// Stand-in for Minecraft's class_3222 (ServerPlayerEntity): server, world, game mode, spawn
// point, teleport, messages, advancements and a network handler.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3225 field_13974 = new class_3225();
    public final class_3244 field_13987 = new class_3244();
    public final List<class_2561> messages = new ArrayList<>();

    private final GameProfile profile;
    private final class_2985 advancementTracker = new class_2985();
    private class_2338 spawnPointPosition;
    private class_5321<class_1937> spawnPointDimension = class_1937.field_25179;
    /** The command permission level: 4, an operator, as the host of a single-player world is. */
    public int permissionLevel = 4;
    private String language = "en_us";

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.field_13995 = server;
        this.profile = profile;
        setUuid(profile.id());
    }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.name()); }

    public class_3218 method_51469() { return (class_3218) method_37908(); }
    public class_2985 method_14236() { return advancementTracker; }
    public class_2168 method_5671() { return new class_2168(this, permissionLevel); }

    public void method_43496(class_2561 message) {
        messages.add(message);
        field_13995.printMessage(message);
    }

    /** The client's language code, read by the mod through reflection. */
    public String language() { return language; }
    public void setLanguage(String language) { this.language = language; }

    public class_2338 method_26280() { return spawnPointPosition; }
    public class_5321<class_1937> method_26281() { return spawnPointDimension; }

    public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) {
        // Angle, forced and sendMessage are ignored here; Minecraft keeps the angle and forced
        // flag and can send the player a spawn-set message.
        spawnPointPosition = pos;
        spawnPointDimension = pos == null ? class_1937.field_25179 : dimension;
    }

    public void method_14251(class_3218 targetWorld, double x, double y, double z, float yaw, float pitch) {
        class_3218 current = method_51469();
        if (current != targetWorld) {
            current.removePlayer(this);
            targetWorld.addPlayer(this);
        }
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    /** Creative players take no damage. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // This stub blocks every damage source in creative; in Minecraft, sources that bypass
        // invulnerability, such as /kill or the void, still hurt creative players.
        return field_13974.method_14257() != class_1934.field_9220 && super.method_5643(source, amount);
    }
}
