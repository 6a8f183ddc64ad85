/*
 * Checks that per-player progress entries survive a save followed by a new server on the same
 * world folder. This is tested both for entries set by the home and tower commands and for entries
 * whose fields are all set by hand. afterRestart replaces server, player and world with the
 * reconnected ones, so every later helper call reads the new server's state. The last test ties
 * firstNightPassed to the clock crossing from day 0 into day 1.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class ProgressDataTest extends ModTestSupport {
    /** Saves, starts a new server on the same world folder and reconnects the player by name. */
    BeldavelProgressData.Entry afterRestart(class_3222 who) {
        // Saving first is what puts the data on disk for the new server to read.
        server.save();
        server = new MinecraftServer(worldDir);
        class_3222 again = server.connectPlayer(who.method_5477().getString());
        // Entries are keyed by UUID, so reconnecting by the same name must give back the same one.
        assertEquals(who.method_5667(), again.method_5667());
        // progress and the other helpers read these fields, so they must point at the new server
        // before anything else is checked.
        player = again;
        world = again.method_51469();
        return progress();
    }

    @Test
    void homeAndTowerFromTheCommandsSurviveARestart() {
        run("spawnpeltnikhome");
        run("spawnwatchpeltnik");
        BeldavelProgressData.Entry before = progress();

        BeldavelProgressData.Entry after = afterRestart(player);
        assertTrue(after.homePlaced && after.watchPlaced && after.introTriggered && after.firstNightPassed);
        assertEquals(before.homePos, after.homePos);
        assertEquals(before.watchPos, after.watchPos);
        assertEquals(before.loreStage, after.loreStage);
        assertEquals(1, run("findpeltnikhome"));
        // findpeltnikhome puts the player 2 blocks above the stored home y.
        assertEquals(before.homePos.method_10264() + 2, player.method_23318());
    }

    @Test
    void everyFieldIsReadBackAndMissingPositionsStayNull() {
        // A second player whose entry sets only paranoiaLevel shows how unset flags and positions
        // come back.
        class_3222 other = server.connectPlayer("Other");
        BeldavelProgressData data = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry full = data.getOrCreate(player.method_5667());
        full.homePlaced = true;
        full.homePos = at(-120, 63, 45);
        full.loreStage = 3;
        full.firstNightPassed = true;
        full.introTriggered = true;
        full.watchPlaced = true;
        full.watchPos = at(30, 63, -77);
        full.villageThief = true;
        full.paranoiaLevel = 57;
        // This value is above the int range, which shows the tick survives as a long.
        full.lastParanoiaEventTick = 123456789012L;
        BeldavelProgressData.Entry bare = data.getOrCreate(other.method_5667());
        bare.paranoiaLevel = 4;
        data.method_80();

        BeldavelProgressData.Entry loaded = afterRestart(player);
        assertTrue(loaded.homePlaced && loaded.firstNightPassed && loaded.introTriggered && loaded.watchPlaced && loaded.villageThief);
        assertEquals(at(-120, 63, 45), loaded.homePos);
        assertEquals(at(30, 63, -77), loaded.watchPos);
        assertEquals(3, loaded.loreStage);
        assertEquals(57, loaded.paranoiaLevel);
        assertEquals(123456789012L, loaded.lastParanoiaEventTick);

        BeldavelProgressData.Entry bareLoaded = BeldavelProgressData.get(world).getOrCreate(other.method_5667());
        assertEquals(4, bareLoaded.paranoiaLevel);
        assertFalse(bareLoaded.homePlaced || bareLoaded.watchPlaced);
        assertNull(bareLoaded.homePos);
        assertNull(bareLoaded.watchPos);
    }

    @Test
    void firstNightPassesAndIsSavedWhenTheDayIndexReachesOne() {
        // Starting at 23998, one tick reaches 23999, still day 0, and a second reaches 24000,
        // which is day index 1.
        setTime(0, 23998);
        tick(1);
        assertFalse(progress().firstNightPassed);
        tick(1);
        assertTrue(progress().firstNightPassed);
        assertTrue(afterRestart(player).firstNightPassed);
    }
}
