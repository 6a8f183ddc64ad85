/*
 * Keeps per-player progress flags, counters and optional home and watch positions in one
 * saved-data object, keyed by player UUID. get loads or creates it through level storage, with
 * load as the reader. method_75 writes every entry back under the same keys that load reads.
 * Callers change state through getOrCreate and the public Entry fields.
 */
package beldavel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/**
 * Per-player progress saved under "beldavel_progress". get always reads the method_30002 level's
 * storage, whichever level is passed in, so every level shares one instance.
 */
public class BeldavelProgressData extends class_18 {
    private static final String DATA_NAME = "beldavel_progress";

    private final Map<UUID, Entry> entries = new HashMap<>();

    public static BeldavelProgressData get(class_3218 level) {
        class_26 storage = level.method_8503().method_30002().method_17983();
        // The constructor builds an empty object when nothing is stored, and load parses stored
        // data; the third factory argument is null.
        class_18.class_8645<BeldavelProgressData> factory = new class_18.class_8645<>(
            BeldavelProgressData::new,
            BeldavelProgressData::load,
            null
        );
        return storage.method_17924(factory, DATA_NAME);
    }

    public static BeldavelProgressData load(class_2487 tag, class_7225.class_7874 provider) {
        BeldavelProgressData data = new BeldavelProgressData();
        // Reads the "players" list with element type 10 into a fresh map.
        class_2499 list = tag.method_10554("players", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 playerTag = list.method_10602(i);
            // Entries without "uuid" are skipped, and UUID.fromString throws on a malformed value.
            if (!playerTag.method_10545("uuid")) {
                continue;
            }

            UUID uuid = UUID.fromString(playerTag.method_10558("uuid"));
            Entry entry = new Entry();
            entry.homePlaced = playerTag.method_10577("homePlaced");
            entry.firstNightPassed = playerTag.method_10577("firstNightPassed");
            entry.introTriggered = playerTag.method_10577("introTriggered");
            entry.loreStage = playerTag.method_10550("loreStage");
            entry.watchPlaced = playerTag.method_10577("watchPlaced");
            entry.villageThief = playerTag.method_10577("villageThief");
            entry.paranoiaLevel = playerTag.method_10550("paranoiaLevel");
            entry.lastParanoiaEventTick = playerTag.method_10537("lastParanoiaEventTick");

            // A position is read only when its has flag is set; otherwise homePos and watchPos
            // stay null.
            if (playerTag.method_10577("hasHomePos")) {
                entry.homePos = new class_2338(
                    playerTag.method_10550("homeX"),
                    playerTag.method_10550("homeY"),
                    playerTag.method_10550("homeZ")
                );
            }

            if (playerTag.method_10577("hasWatchPos")) {
                entry.watchPos = new class_2338(
                    playerTag.method_10550("watchX"),
                    playerTag.method_10550("watchY"),
                    playerTag.method_10550("watchZ")
                );
            }

            // If two list entries share a UUID, the later one replaces the earlier.
            data.entries.put(uuid, entry);
        }
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 provider) {
        class_2499 list = new class_2499();
        for (Map.Entry<UUID, Entry> mapEntry : entries.entrySet()) {
            UUID uuid = mapEntry.getKey();
            Entry entry = mapEntry.getValue();

            class_2487 playerTag = new class_2487();
            playerTag.method_10582("uuid", uuid.toString());
            playerTag.method_10556("homePlaced", entry.homePlaced);
            playerTag.method_10556("firstNightPassed", entry.firstNightPassed);
            playerTag.method_10556("introTriggered", entry.introTriggered);
            playerTag.method_10569("loreStage", entry.loreStage);
            playerTag.method_10556("watchPlaced", entry.watchPlaced);
            playerTag.method_10556("villageThief", entry.villageThief);
            playerTag.method_10569("paranoiaLevel", entry.paranoiaLevel);
            playerTag.method_10544("lastParanoiaEventTick", entry.lastParanoiaEventTick);

            boolean hasHomePos = entry.homePos != null;
            playerTag.method_10556("hasHomePos", hasHomePos);
            if (hasHomePos) {
                playerTag.method_10569("homeX", entry.homePos.method_10263());
                playerTag.method_10569("homeY", entry.homePos.method_10264());
                playerTag.method_10569("homeZ", entry.homePos.method_10260());
            }

            boolean hasWatchPos = entry.watchPos != null;
            playerTag.method_10556("hasWatchPos", hasWatchPos);
            if (hasWatchPos) {
                playerTag.method_10569("watchX", entry.watchPos.method_10263());
                playerTag.method_10569("watchY", entry.watchPos.method_10264());
                playerTag.method_10569("watchZ", entry.watchPos.method_10260());
            }

            list.add(playerTag);
        }

        tag.method_10566("players", list);
        return tag;
    }

    /**
     * On first use, creates and stores an entry with Java defaults (false, 0, null); later calls
     * for the same UUID return that same object to mutate.
     */
    public Entry getOrCreate(UUID playerId) {
        return entries.computeIfAbsent(playerId, k -> new Entry());
    }

    /**
     * Mutable progress for one player; a null homePos or watchPos means none is set.
     */
    public static class Entry {
        public boolean homePlaced;
        public class_2338 homePos;
        public int loreStage;
        public boolean firstNightPassed;
        public boolean introTriggered;
        public boolean watchPlaced;
        public class_2338 watchPos;
        public boolean villageThief;
        public int paranoiaLevel;
        public long lastParanoiaEventTick;
    }
}
