// Stand-in for Minecraft's class_2499 (NbtList): NBT values that all have one tag type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<Object> implements class_2520 {
    private final List<Object> elements = new ArrayList<>();

    /** The tag type id of the elements, 0 while the list is empty. */
    public int elementType() {
        return elements.isEmpty() ? 0 : class_2507.typeOf(elements.get(0));
    }

    @Override
    public Object get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public Object set(int index, Object value) {
        // Here any type may replace the single element; Minecraft's NbtList still requires the
        // held type and otherwise throws UnsupportedOperationException.
        check(value, elements.size() == 1);
        return elements.set(index, value);
    }

    @Override
    public void add(int index, Object value) {
        check(value, elements.isEmpty());
        elements.add(index, value);
    }

    @Override
    public Object remove(int index) {
        return elements.remove(index);
    }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public int method_10600(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof Integer i ? i : 0;
    }

    private void check(Object value, boolean anyTypeAllowed) {
        int type = class_2507.typeOf(value);
        if (!anyTypeAllowed && type != elementType()) {
            throw new IllegalArgumentException("List of tag type " + elementType() + " cannot hold tag type " + type);
        }
    }
}
