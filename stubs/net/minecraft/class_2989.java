// Stand-in for Minecraft's class_2989 (ServerAdvancementLoader): reads
// data/<ns>/advancement/<path>.json from the class path on first use.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;

public class class_2989 {
    private final Map<class_2960, Optional<class_8779>> loaded = new HashMap<>();

    /** The advancement, or null when no such file exists. */
    public class_8779 method_12896(class_2960 id) {
        return loaded.computeIfAbsent(id, class_2989::read).orElse(null);
    }

    private static Optional<class_8779> read(class_2960 id) {
        String path = "data/" + id.method_12836() + "/advancement/" + id.method_12832() + ".json";
        try (InputStream in = class_2989.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return Optional.of(new class_8779(id, new class_161(new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet()))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
