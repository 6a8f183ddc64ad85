/*
 * A client entry point that binds one shared zombie renderer to three entity types and runs a
 * hotbar-hiding timer. A network glitch payload raises the timer, each client tick lowers it by
 * one, and isHotbarHidden reports whether it is still positive.
 */
package beldavel;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

@Environment(EnvType.CLIENT)
public class BeldavelClient implements ClientModInitializer {
    /**
     * Static, so a single countdown is shared by the whole client.
     */
    private static int hideHotbarTicks = 0;

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(Beldavel.BELDAVEL_STALKER, BeldavelZombieRenderer::new);
        EntityRendererRegistry.register(Beldavel.BELDAVEL_BOSS, BeldavelZombieRenderer::new);
        EntityRendererRegistry.register(Beldavel.BELDAVEL_CLONE, BeldavelZombieRenderer::new);

        // Only GLITCH_HIDE_HOTBAR has any effect on this client.
        ClientPlayNetworking.registerGlobalReceiver(BeldavelGlitchPayload.TYPE, (payload, context) -> {
            triggerGlitch(payload.glitchType(), payload.durationTicks());
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> tickGlitches());
    }

    public static void tickGlitches() {
        // Stops at zero, so it never goes negative.
        if (hideHotbarTicks > 0) hideHotbarTicks--;
    }

    public static boolean isHotbarHidden() {
        return hideHotbarTicks > 0;
    }

    private static void triggerGlitch(int glitchType, int durationTicks) {
        if (glitchType == BeldavelNetworking.GLITCH_HIDE_HOTBAR) {
            // max keeps a shorter glitch from cutting a longer one short: with 100 ticks left, a
            // 40-tick payload leaves it at 100.
            hideHotbarTicks = Math.max(hideHotbarTicks, durationTicks);
        }
    }
}
