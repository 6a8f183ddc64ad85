// Stand-in for Minecraft's class_5132 (DefaultAttributeContainer), with the host's table of
// default attributes per entity type.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
    private static final Map<class_1299<?>, class_5132> BY_TYPE = new HashMap<>();

    private final Map<class_6880<class_1320>, Double> values;

    private class_5132(Map<class_6880<class_1320>, Double> values) {
        this.values = values;
    }

    Map<class_6880<class_1320>, Double> values() {
        return values;
    }

    public static void register(class_1299<?> type, class_5132 container) {
        BY_TYPE.put(type, container);
    }

    /** The registered defaults of a type; unregistered types get plain mob attributes. */
    static class_5132 forType(class_1299<?> type) {
        class_5132 registered = BY_TYPE.get(type);
        return registered != null ? registered : class_1308.method_26827().method_26866();
    }

    /** Stand-in for DefaultAttributeContainer.Builder. */
    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> values = new LinkedHashMap<>();

        public class_5133 method_26868(class_6880<class_1320> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public class_5133 method_26867(class_6880<class_1320> attribute) {
            return method_26868(attribute, attribute.comp_349().defaultValue());
        }

        public class_5132 method_26866() {
            return new class_5132(new LinkedHashMap<>(values));
        }
    }
}
