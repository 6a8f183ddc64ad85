/*
 * Tests the builders of the home house, watch tower and trap house through their commands, the
 * tick handler and direct tryPlaceNear calls. Helpers scan a box from one corner for containers or
 * for a block type, and pick written books by their rendered title. around covers a box from 20
 * blocks out and 6 below an origin. Results are checked in progress entries, in chat lines
 * compared as rendered text, and in the blocks placed. Two tests step one tick at a time until a
 * flag is set, to show how late the handler places the home and the tower.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

class StructureJobsTest extends ModTestSupport {
    static String text(String key, Object... args) {
        // Renders a key with its arguments the same way received messages are rendered, so the two
        // compare as strings.
        return class_2561.method_43469(key, args).getString();
    }

    List<class_1263> chests(class_2338 from, int sx, int sy, int sz) {
        List<class_1263> found = new ArrayList<>();
        // The box runs from the corner from, inclusive, for sx, sy and sz blocks.
        for (int x = 0; x < sx; x++) for (int y = 0; y < sy; y++) for (int z = 0; z < sz; z++)
            if (world.method_8321(from.method_10069(x, y, z)) instanceof class_1263 c) found.add(c);
        return found;
    }

    int count(class_2338 from, int sx, int sy, int sz, class_2248 block) {
        int n = 0;
        for (int x = 0; x < sx; x++) for (int y = 0; y < sy; y++) for (int z = 0; z < sz; z++)
            if (world.method_8320(from.method_10069(x, y, z)).method_27852(block)) n++;
        return n;
    }

    /** The containers the mod searches for a book around an origin. */
    List<class_1263> around(class_2338 origin) {
        // Covers -20 to +20 in x and z and -6 to +28 in y around origin.
        return chests(origin.method_10069(-20, -6, -20), 41, 35, 41);
    }

    static List<class_1799> books(List<class_1263> containers, String titleKey) {
        List<class_1799> found = new ArrayList<>();
        for (class_1263 c : containers)
            for (int i = 0; i < c.method_5439(); i++) {
                class_2561 title = c.method_5438(i).method_57824(class_9334.field_49631);
                // Stacks without a title give null and are skipped.
                if (title != null && title.getString().equals(text(titleKey))) found.add(c.method_5438(i));
            }
        return found;
    }

    static String firstPage(class_1799 book) {
        return book.method_57824(class_9334.field_49653).pages().get(0).raw();
    }

    @Test
    void spawnHomeBuildsTheHouseRecordsItAndLeavesTheLoreBook() {
        assertEquals(1, run("spawnpeltnikhome"));
        BeldavelProgressData.Entry entry = progress();
        assertTrue(entry.homePlaced && entry.introTriggered && entry.loreStage >= 1);
        class_2338 home = entry.homePos;
        assertEquals(63, home.method_10264(), "the bottom layer replaces the surface");
        // Measured from the house centre, origin plus 4 in x and z, to x 0, z 0.
        double distance = Math.hypot(home.method_10263() + 4, home.method_10260() + 4);
        assertTrue(distance > 94 && distance < 181, "distance " + distance);
        // More than 100 such blocks must lie inside the 8 by 5 by 8 footprint.
        assertTrue(count(home, 8, 5, 8, class_2246.field_10161) > 100);
        assertEquals(1, chests(home, 8, 5, 8).size());
        assertEquals(1, books(chests(home, 8, 5, 8), "beldavel.lore.book.title").size());
        // The hint carries the home's x and z and its rounded offsets from the player.
        String hint = text("beldavel.system.home_near_hint", home.method_10263(), home.method_10260(),
            Math.round(home.method_10263() - player.method_23317()), Math.round(home.method_10260() - player.method_23321()));
        assertTrue(saw(hint), hint);

        // /peltniktest home places another one; the intro (hint) happens only once.
        assertEquals(1, run("peltniktest home"));
        // The second command stores a new homePos, and exactly one book lies around it.
        assertEquals(1, books(around(progress().homePos), "beldavel.lore.book.title").size());
        // The debug message counts once per command, while the intro line appears only once.
        assertEquals(2, messages().stream().filter(m -> m.equals(text("beldavel.system.home_spawned_debug"))).count());
        assertEquals(1, messages().stream().filter(m -> m.startsWith("Someone left a house")).count());
    }

    @Test
    void findHomeTeleportsAboveTheRecordedHomeOrSaysThereIsNone() {
        // With no home recorded, the command returns 0.
        assertEquals(0, run("findpeltnikhome"));
        assertTrue(saw(text("beldavel.system.home_missing")));
        run("spawnpeltnikhome");
        class_2338 home = progress().homePos;
        assertEquals(1, run("findpeltnikhome"));
        assertEquals(home.method_10263() + 0.5, player.method_23317());
        assertEquals(home.method_10264() + 2, player.method_23318());
        assertEquals(home.method_10260() + 0.5, player.method_23321());
        // The player stands free beside the house, not inside its corner post.
        assertTrue(world.method_8320(home.method_10069(0, 2, 0)).method_26215());
        assertTrue(world.method_8320(home.method_10069(0, 3, 0)).method_26215());
    }

    @Test
    void spawnWatchBuildsTheTowerWithTheWatcherBookInThePlayersLanguage() {
        assertEquals(1, run("spawnwatchpeltnik"));
        class_2338 watch = progress().watchPos;
        assertTrue(progress().watchPlaced);
        assertTrue(count(watch, 5, 12, 5, class_2246.field_10445) > 100, "cobblestone tower");
        List<class_1799> books = books(around(watch), "beldavel.watch.book.title");
        assertEquals(1, books.size());
        assertTrue(firstPage(books.get(0)).startsWith("I watched"));

        // With ru_ru, the rebuilt tower's book must open in Russian.
        player.setLanguage("ru_ru");
        assertEquals(1, run("peltniktest watchtower"));
        books = books(around(progress().watchPos), "beldavel.watch.book.title");
        assertEquals(1, books.size());
        assertTrue(firstPage(books.get(0)).startsWith("Я наблюдал"), firstPage(books.get(0)));
    }

    @Test
    void trapHouseBuildsADecoyNearThePlayerAndKeepsTheRecordedHome() {
        run("spawnpeltnikhome");
        class_2338 home = progress().homePos;
        assertEquals(1, run("peltniktest traphouse"));
        // The decoy leaves homePos unchanged.
        assertEquals(home, progress().homePos);
        // The decoy's centre is 8..28 blocks away, so its chest stands within 32.
        assertEquals(1, chests(at(-32, 64, -32), 65, 1, 65).size());
    }

    @Test
    void placementStatusesOnFlatGroundAndWithoutTemplate() {
        class_2338 anchor = player.method_24515();
        // No random attempts: the ring scan takes its first corner (-8, -8), centred on the 8x8 footprint.
        BeldavelHomeSpawner.PlaceResult home = BeldavelHomeSpawner.tryPlaceNear(player, world, anchor, 8, 28, 0, false);
        assertEquals(BeldavelHomeSpawner.Status.SUCCESS, home.status());
        // The ring corner at -8, -8 minus half of the 8-wide footprint gives the origin -12, 63,
        // -12.
        assertEquals(at(-12, 63, -12), home.origin());
        assertTrue(count(home.origin(), 8, 5, 8, class_2246.field_10161) > 100);

        BeldavelHomeSpawner.PlaceResult watch = BeldavelWatchSpawner.tryPlaceNear(player, world, anchor, 40, 60, 4, false);
        assertEquals(BeldavelHomeSpawner.Status.SUCCESS, watch.status());

        BeldavelHomeSpawner.PlaceResult missing = BeldavelHomeSpawner.tryPlaceNear(
            class_2960.method_60655("beldavel", "no_such_template"), player, world, anchor, 8, 28, 4, true);
        // An unknown template id gives TEMPLATE_MISSING with a null origin and sends no chat
        // message.
        assertEquals(BeldavelHomeSpawner.Status.TEMPLATE_MISSING, missing.status());
        assertNull(missing.origin());
        assertTrue(messages().isEmpty(), messages().toString());
    }

    @Test
    void pipelinesReportAMissingTemplate() {
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // This loader returns null for any resource path containing /structure/, so no template
        // file can be read while it is set.
        thread.setContextClassLoader(new ClassLoader(original) {
            @Override
            public InputStream getResourceAsStream(String name) {
                return name.contains("/structure/") ? null : super.getResourceAsStream(name);
            }
        });
        try {
            assertEquals(0, run("spawnpeltnikhome"));
            assertEquals(0, run("spawnwatchpeltnik"));
        } finally {
            thread.setContextClassLoader(original);
        }
        assertTrue(saw(text("beldavel.system.home_template_missing")));
        assertTrue(saw(text("beldavel.system.watch_template_missing")));
        // A missing template reports its own message rather than the general failure.
        assertFalse(saw(text("beldavel.system.home_spawn_failed")));
        assertFalse(progress().homePlaced || progress().watchPlaced);
        assertNull(progress().homePos);
    }

    @Test
    void tickHandlerPlacesTheHomeAtStageOne() {
        setTime(6, 0);
        setSpawnPoint();
        int ticks = 0;
        // The cap of 20000 ticks stops the loop if the home never comes.
        while (!progress().homePlaced && ticks < 20000) { tick(1); ticks++; }
        assertTrue(progress().homePlaced, "no home after " + ticks);
        // The home must not appear before 9000 ticks have passed.
        assertTrue(ticks >= 9000, "first try at tick " + ticks);
        assertTrue(progress().introTriggered);
        assertEquals(1, books(chests(progress().homePos, 8, 5, 8), "beldavel.lore.book.title").size());
    }

    @Test
    void tickHandlerPlacesTheWatchTowerAtStageTwoOnlyAfterAHome() {
        setTime(16, 0);
        setSpawnPoint();
        int ticks = 0;
        int homeAt = -1;
        while (!progress().watchPlaced && ticks < 45000) {
            tick(1);
            ticks++;
            if (homeAt < 0 && progress().homePlaced) homeAt = ticks;
        }
        assertTrue(progress().watchPlaced, "no tower after " + ticks);
        // The tower must come at least 14000 ticks after the home.
        assertTrue(homeAt > 0 && ticks - homeAt >= 14000, "home at " + homeAt + ", tower at " + ticks);
        assertEquals(1, books(around(progress().watchPos), "beldavel.watch.book.title").size());
    }
}
