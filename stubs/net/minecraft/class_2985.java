// Stand-in for Minecraft's class_2985 (PlayerAdvancementTracker).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    private final Map<class_2960, class_167> progress = new HashMap<>();
    private final Map<class_2960, Integer> completions = new HashMap<>();

    public class_167 method_12882(class_8779 advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new class_167(advancement.value().criteria()));
    }

    public boolean method_12878(class_8779 advancement, String criterion) {
        class_167 p = method_12882(advancement);
        boolean wasDone = p.method_740();
        boolean granted = p.obtain(criterion);
        // Minecraft also gives the advancement's rewards and may announce completion in chat; here
        // it is only counted.
        if (granted && !wasDone && p.method_740()) completions.merge(advancement.id(), 1, Integer::sum);
        return granted;
    }

    /** How many times the advancement became done. */
    public int completions(class_2960 id) {
        return completions.getOrDefault(id, 0);
    }
}
