// Stand-in for Minecraft's class_167 (AdvancementProgress): which criteria are obtained.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class class_167 {
    private final Set<String> criteria;
    private final Set<String> obtained = new HashSet<>();

    class_167(Set<String> criteria) {
        this.criteria = criteria;
    }

    /** A copy, so criteria may be granted while iterating it. */
    public Iterable<String> method_731() {
        List<String> left = new ArrayList<>(criteria);
        left.removeAll(obtained);
        return left;
    }

    public boolean method_740() {
        return obtained.containsAll(criteria);
    }

    boolean obtain(String criterion) {
        return criteria.contains(criterion) && obtained.add(criterion);
    }
}
