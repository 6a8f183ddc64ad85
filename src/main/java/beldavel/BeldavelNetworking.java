/*
 * Registers the server-to-client glitch payload with Fabric's payload registry and sends it to one
 * player with the given type and duration.
 */
package beldavel;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class BeldavelNetworking {
    public static final int GLITCH_HIDE_HOTBAR = 0;

    private BeldavelNetworking() {
    }

    public static void registerS2CPayloads() {
        PayloadTypeRegistry.playS2C().register(BeldavelGlitchPayload.TYPE, BeldavelGlitchPayload.STREAM_CODEC);
    }

    public static void sendGlitch(class_3222 player, int glitchType, int durationTicks) {
        // Durations below 1 are raised to 1 tick; e.g. 0 or -5 both become 1.
        ServerPlayNetworking.send(player, new BeldavelGlitchPayload(glitchType, Math.max(1, durationTicks)));
    }
}
