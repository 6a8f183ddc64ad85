// Stand-in for Minecraft's class_2477 (Language): en_us translations from
// assets/<mod id>/lang/en_us.json of every mod on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class class_2477 {
    private static class_2477 instance;

    private final Map<String, String> translations = new HashMap<>();

    private class_2477() {
        for (JsonObject mod : MinecraftServer.readModDescriptions()) {
            JsonObject lang = MinecraftServer.readJsonResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (lang == null) continue;
            for (Map.Entry<String, JsonElement> e : lang.entrySet()) translations.put(e.getKey(), e.getValue().getAsString());
        }
    }

    public static synchronized class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    public String method_48307(String key) {
        return translations.getOrDefault(key, key);
    }
}
