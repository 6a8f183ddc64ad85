// Stand-in for Minecraft's class_2989 (ServerAdvancementLoader): reads
// data/<ns>/advancement/<path>.json from the class path on first use.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public class class_2989 {
    private final Map<class_2960, Optional<class_8779>> loaded = new HashMap<>();

    /** The advancement, or null when no such file exists. */
    public class_8779 method_12896(class_2960 id) {
        return loaded.computeIfAbsent(id, class_2989::read).orElse(null);
    }

    private static Optional<class_8779> read(class_2960 id) {
        JsonObject json = MinecraftServer.readJsonResource("data/" + id.method_12836() + "/advancement/" + id.method_12832() + ".json");
        if (json == null) return Optional.empty();
        return Optional.of(new class_8779(id, new class_161(new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet()))));
    }
}
