// Stand-in for Minecraft's class_5131 (AttributeContainer): one instance per attribute.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5131 {
    private final Map<class_6880<class_1320>, class_1324> instances = new HashMap<>();

    public class_5131(class_5132 defaults) {
        defaults.values().forEach((attribute, value) -> instances.put(attribute, new class_1324(value)));
    }

    public boolean method_45331(class_6880<class_1320> attribute) {
        return instances.containsKey(attribute);
    }

    /** The instance, or null when the entity has no such attribute. */
    public class_1324 getInstance(class_6880<class_1320> attribute) {
        return instances.get(attribute);
    }
}
