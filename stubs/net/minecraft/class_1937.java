// Stand-in for Minecraft's class_1937 (World): a block store over flat terrain (bedrock at -64,
// stone, dirt, grass at 63, air from 64), block entities, entities, time and played sounds.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.of("minecraft:overworld");
    public static final class_5321<class_1937> field_25180 = class_5321.of("minecraft:the_nether");

    /** A sound as the world played it. */
    public record PlayedSound(class_243 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public final boolean field_9236;
    public final class_5819 field_9229 = new class_5819();
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    /** The world whose clock this one reads: its own, or the overworld's, as in Minecraft. */
    private final class_1937 clock;
    private long time;
    private long timeOfDay;

    protected class_1937(class_5321<class_1937> key, boolean isClient, class_1937 clock) {
        this.key = key;
        this.field_9236 = isClient;
        this.clock = clock != null ? clock : this;
    }

    public boolean method_8608() { return field_9236; }
    public class_5321<class_1937> method_27983() { return key; }
    public int method_31607() { return -64; }
    public int method_31600() { return 320; }
    public long method_8510() { return clock.time; }
    public long method_8532() { return clock.timeOfDay; }
    public void method_29959(long timeOfDay) { clock.timeOfDay = timeOfDay; }
    public class_8109 method_48963() { return damageSources; }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : terrain(pos.method_10264());
    }

    private static class_2680 terrain(int y) {
        // Below -64 or from 320 up, Minecraft returns void air, but this returns ordinary air.
        if (y >= 64 || y < -64) return class_2246.field_10124.method_9564();
        if (y == 63) return class_2246.field_10219.method_9564();
        if (y >= 60) return class_2246.field_10566.method_9564();
        return y == -64 ? class_2246.field_9987.method_9564() : class_2246.field_10340.method_9564();
    }

    /** Sets the block and replaces its block entity; false when nothing changed. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        int y = pos.method_10264();
        // flags is ignored, so none of the neighbour updates or client sync that Minecraft's flags
        // control happen here.
        if (y < method_31607() || y >= method_31600() || method_8320(pos) == state) return false;
        class_2338 key = pos.method_10062();
        blocks.put(key, state);
        blockEntities.remove(key);
        class_2586 blockEntity = state.method_26204().createBlockEntity(key);
        if (blockEntity != null) blockEntities.put(key, blockEntity);
        return true;
    }

    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public class_3610 method_8316(class_2338 pos) { return new class_3610(!method_8320(pos).method_51176()); }

    /** The y above the highest block of the column that counts for the heightmap type. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            if (type.counts.test(method_8320(new class_2338(x, y, z)))) return y + 1;
        }
        return method_31607();
    }

    /**
     * A new chunk object on each call, not the loaded chunk Minecraft returns.
     */
    public class_2818 method_8497(int chunkX, int chunkZ) { return new class_2818(chunkX, chunkZ); }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        // except is ignored here, while Minecraft sends the sound to nearby players other than
        // except.
        playedSounds.add(new PlayedSound(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5), sound, category, volume, pitch));
    }

    public void method_60511(class_1657 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {
        // Likewise ignores except.
        playedSounds.add(new PlayedSound(new class_243(x, y, z), sound.comp_349(), category, volume, pitch));
    }

    public boolean method_8649(class_1297 entity) {
        // Always true and duplicates are kept, while Minecraft's server world refuses an entity
        // whose UUID is already present.
        entity.setWorld(this);
        entities.add(entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    protected List<? extends class_1297> allEntities() {
        return entities;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : allEntities()) {
            if (type.isInstance(entity) && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, entity -> true);
    }

    /** One tick: a world with its own clock advances it, and every entity ticks. */
    public void tick() {
        if (clock == this) {
            time++;
            // timeOfDay advances every tick here, ignoring the doDaylightCycle rule that stops it
            // in Minecraft.
            timeOfDay++;
        }
        for (class_1297 entity : new ArrayList<>(allEntities())) {
            if (!entity.method_31481()) entity.method_5773();
        }
    }
}
