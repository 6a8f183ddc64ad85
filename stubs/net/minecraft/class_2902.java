// Stand-in for Minecraft's class_2902 (Heightmap): the types the mod reads.
package net.minecraft;

import java.util.function.Predicate;

public final class class_2902 {
    private class_2902() {
    }

    /** Stand-in for Heightmap.Type: which blocks count as the surface. */
    public enum class_2903 {
        field_13202(state -> !state.method_26215()),
        field_13203(state -> state.method_51366() || state.method_51176());

        final Predicate<class_2680> counts;

        class_2903(Predicate<class_2680> counts) {
            this.counts = counts;
        }
    }
}
