/*
 * Carries one glitch from server to client as a payload under the mod's "glitch" id, holding the
 * glitch type and its length in ticks as two ints.
 */
package beldavel;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server-to-client glitch: which glitch to show and for how many ticks.
 */
public record BeldavelGlitchPayload(int glitchType, int durationTicks) implements class_8710 {
    public static final class_8710.class_9154<BeldavelGlitchPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655(Beldavel.MOD_ID, "glitch"));

    /**
     * The reader must mirror the writer's order, glitchType then durationTicks; swapping either
     * side would swap the two values on the client.
     */
    public static final class_9139<class_9129, BeldavelGlitchPayload> STREAM_CODEC = class_8710.method_56484(
            (payload, buf) -> {
                buf.writeInt(payload.glitchType);
                buf.writeInt(payload.durationTicks);
            },
            buf -> new BeldavelGlitchPayload(buf.readInt(), buf.readInt()));

    @Override
    public class_8710.class_9154<BeldavelGlitchPayload> method_56479() {
        return TYPE;
    }
}
