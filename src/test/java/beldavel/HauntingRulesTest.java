/*
 * Checks the haunting rules on the test server. Some tests tick the world; others call the mod's
 * private methods through call. They cover when haunting starts, the five-day counter, and the
 * threat stages and day multiplier by day. They also cover the nightly hard event quota, stress
 * arithmetic and the stalker hard timeout. The rest check the creative screamer, breathing only
 * while still, lore stages, and hunters only from stage 2 upward.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1294;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import org.junit.jupiter.api.Test;

class HauntingRulesTest extends ModTestSupport {
    @Test
    void hauntingStartsAfterTheFirstNightAndOnlyWithASpawnPoint() {
        // 700 ticks on day 0 bring no appear sound.
        tick(700);
        assertEquals(0, sounds(world, BeldavelSounds.APPEAR), "nothing before the first night has passed");

        // Day 1 passes the first night, but with no spawn point the 1000 ticks bring only the
        // sleep hint.
        setTime(1, 1000);
        tick(1000);
        assertTrue(progress().firstNightPassed);
        assertTrue(saw(class_2561.method_43471("beldavel.system.sleep_hint").getString()));
        assertEquals(0, sounds(world, BeldavelSounds.APPEAR), "nothing without a spawn point");

        setSpawnPoint();
        // With a spawn point, 600 ticks bring at least one stalker.
        tick(600);
        assertTrue(sounds(world, BeldavelSounds.APPEAR) >= 1, "the spawn timer brings a stalker");
    }

    @Test
    void theDayCounterSpeaksEveryFifthDay() {
        setSpawnPoint();
        // Day 4 then day 5 is ticked, and the counter message appears for day 5.
        setTime(4, 1000);
        tick(1);
        setTime(5, 1000);
        tick(1);
        assertTrue(saw(class_2561.method_43469("beldavel.system.day_alive", 5).getString()));
    }

    @Test
    void threatStagesAndDayMultiplierFollowTheWorldDay() {
        UUID id = player.method_5667();
        // Pairs of day and expected stage show the stage rising at days 6, 16, 35 and 90; for
        // example, day 15 is stage 1 and day 16 is stage 2.
        int[][] stages = {{5, 0}, {6, 1}, {15, 1}, {16, 2}, {34, 2}, {35, 3}, {89, 3}, {90, 4}};
        for (int[] dayAndStage : stages) {
            setTime(dayAndStage[0], 0);
            call(mod(), "getDayMultiplier", player, id);
            assertEquals(dayAndStage[1], (int) call(mod(), "getThreatStage", id), "day " + dayAndStage[0]);
        }
        setTime(30, 0);
        // Day 30 gives 1.3 and day 200 gives 1.9, each within 1e-4.
        assertEquals(1.3f, (float) call(mod(), "getDayMultiplier", player, id), 1e-4);
        setTime(200, 0);
        assertEquals(1.9f, (float) call(mod(), "getDayMultiplier", player, id), 1e-4);
    }

    @Test
    void hardEventsNeedStageTwoANightAndQuotaLeft() {
        UUID id = player.method_5667();
        setTime(20, 6000);
        // At day time 6000 no hard event is allowed; at 14000 one needs stage 2 or higher.
        assertFalse((boolean) call(mod(), "canTriggerHardEvent", world, id, 2), "day");
        setTime(20, 14000);
        assertFalse((boolean) call(mod(), "canTriggerHardEvent", world, id, 1), "stage 1");
        assertTrue((boolean) call(mod(), "canTriggerHardEvent", world, id, 2));
        call(mod(), "markHardEvent", world, id);
        assertTrue((boolean) call(mod(), "canTriggerHardEvent", world, id, 2));
        call(mod(), "markHardEvent", world, id);
        // Two marked events use up the night's quota; day 21 at 14000 is a new night with a fresh
        // quota.
        assertFalse((boolean) call(mod(), "canTriggerHardEvent", world, id, 2), "two per night");
        setTime(21, 14000);
        assertTrue((boolean) call(mod(), "canTriggerHardEvent", world, id, 2), "the next night starts over");
    }

    @Test
    void stressRisesWithAStalkerAndFallsWhenCalm() {
        UUID id = player.method_5667();
        PlayerState state = new PlayerState();
        // Two updates with no movement or turn in between make the state calm.
        state.update(player);
        state.update(player);
        // No stored stress starts at 12 + 6 x stage; no stalker -1, calm -1.
        assertEquals(16, (int) call(mod(), "updateStress", player, world, id, state, progress(), 1, false));
        // The safe-zone flag lowers 16 to 13, three points in one update.
        assertEquals(13, (int) call(mod(), "updateStress", player, world, id, state, progress(), 1, true), "a safe zone lowers it faster");
        run("beldavel");
        // /beldavel brings a stalker and health 5 counts as low, so 13 + 2 + 1 - 1 + 1 gives 16.
        player.method_6033(5f);
        // Stalker +2 + stage, calm -1, low health +1.
        assertEquals(16, (int) call(mod(), "updateStress", player, world, id, state, progress(), 1, false));
        ((Map<UUID, Integer>) field("stressLevels")).put(id, 99);
        // A stored 99 plus the same changes would exceed 100, so the result is capped.
        assertEquals(100, (int) call(mod(), "updateStress", player, world, id, state, progress(), 1, false), "capped at 100");
    }

    @Test
    void theHardTimeoutRemovesAStuckStalker() {
        UUID id = player.method_5667();
        run("peltniktest hunter");
        BeldavelStalkerEntity hunter = entities(world, BeldavelStalkerEntity.class).get(0);
        // 1099 calls leave the hunter alive, and the 1100th removes it.
        for (int i = 0; i < 1099; i++) call(mod(), "tickStalkerHardTimeout", id);
        assertTrue(hunter.method_5805());
        call(mod(), "tickStalkerHardTimeout", id);
        assertFalse(hunter.method_5805(), "a hunter is removed on its 1100th tick");
        // With the stalker gone, /beldavel succeeds again.
        assertEquals(1, run("beldavel"), "a new stalker may come");
    }

    @Test
    void switchingToCreativeBringsTheScreamer() {
        setTime(1, 1000);
        setSpawnPoint();
        player.field_13974.method_30118(class_1934.field_9220);
        // One tick after the switch to creative, the warning, an effect and one stalker are all
        // present.
        tick(1);
        assertTrue(saw(class_2561.method_43471("beldavel.system.creative_warning").getString()));
        assertTrue(player.method_6059(class_1294.field_5919));
        assertEquals(1, entities(world, BeldavelStalkerEntity.class).size());
    }

    @Test
    void breathingComesOnlyToAPlayerStandingStill() {
        setTime(1, 1000);
        setSpawnPoint();
        tick(700);
        assertTrue(sounds(world, class_3417.field_14726) > 0);

        world.playedSounds.clear();
        // Moving 0.1 blocks back and forth every tick keeps the player from ever being calm, so no
        // breathing plays.
        for (int i = 0; i < 700; i++) {
            player.method_5814(player.method_23317() + (i % 2 == 0 ? 0.1 : -0.1), player.method_23318(), player.method_23321());
            tick(1);
        }
        assertEquals(0, sounds(world, class_3417.field_14726));
    }

    @Test
    void loreStagesRiseWithTheDaysAfterTheIntro() {
        setSpawnPoint();
        // The home command sets lore stage 1; day 3 raises it to 2 and day 7 to 3.
        run("spawnpeltnikhome");
        assertEquals(1, progress().loreStage);
        setTime(3, 1000);
        tick(1);
        assertEquals(2, progress().loreStage);
        setTime(7, 1000);
        tick(1);
        assertEquals(3, progress().loreStage);
    }

    @Test
    void hunterRollsBecomeWatchersBelowStageTwo() {
        setTime(6, 1000);
        setSpawnPoint();
        // For 40000 ticks at day 6, stage 1, every stalker present must be a non-moving watcher.
        for (int i = 0; i < 40000; i++) {
            tick(1);
            for (BeldavelStalkerEntity stalker : entities(world, BeldavelStalkerEntity.class)) {
                assertTrue(stalker.method_5987(), "no hunter at stage 1");
            }
        }
        assertTrue(sounds(world, BeldavelSounds.APPEAR) > 10, "many stalkers came meanwhile");

        // Two hard events a night: screamers, haunts or ambushes may use both, so try a few nights.
        boolean hunter = false;
        for (int night = 0; night < 5 && !hunter; night++) {
            // Days 95 to 99 at time 14000 are stage 4 nights, each with up to 8000 ticks for a
            // moving stalker to appear.
            setTime(95 + night, 14000);
            for (int i = 0; i < 8000 && !hunter; i++) {
                tick(1);
                hunter = entities(world, BeldavelStalkerEntity.class).stream().anyMatch(s -> !s.method_5987());
            }
        }
        assertTrue(hunter, "hunters come at stage 4 at night");
    }

    private static Object field(String name) {
        // Reads a private field of the mod instance, turning any reflection error into a test
        // failure.
        try {
            var f = Beldavel.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(mod());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
