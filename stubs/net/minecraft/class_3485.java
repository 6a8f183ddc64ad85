// Stand-in for Minecraft's class_3485 (StructureTemplateManager): templates read from
// data/<namespace>/structure/<path>.nbt on the class path.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_3485 {
    private final Map<class_2960, Optional<class_3499>> templates = new HashMap<>();

    /** The template for id, or empty when there is no such resource. */
    public Optional<class_3499> method_15094(class_2960 id) {
        return templates.computeIfAbsent(id, class_3485::load);
    }

    private static Optional<class_3499> load(class_2960 id) {
        String resource = "data/" + id.method_12836() + "/structure/" + id.method_12832() + ".nbt";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = class_3485.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                return Optional.empty();
            }
            return Optional.of(new class_3499(class_2507.readCompressed(in)));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read structure " + resource, e);
        }
    }
}
