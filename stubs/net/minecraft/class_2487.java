// Stand-in for Minecraft's class_2487 (NbtCompound): named NBT values in insertion order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    // Values are Byte, Short, Integer, Long, Float, Double, byte[], String, class_2499,
    // class_2487, int[] or long[].
    final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    /** The list under key when its element type is type, else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (values.get(key) instanceof class_2499 list && list.elementType() == type) {
            return list;
        }
        return new class_2499();
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Number n && n.byteValue() != 0;
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10566(String key, class_2520 value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
