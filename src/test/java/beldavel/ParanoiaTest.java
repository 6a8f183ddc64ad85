/*
 * Exercises how a player's paranoiaLevel changes. It rises tick by tick while the player is alone
 * at night and falls by day. It takes single rises from a stalker behind the player and from the
 * first opening of a phantom chest, and applyParanoiaDelta clamps it to its range.
 * handleParanoiaThresholdEvents brings footsteps, a clone echo and a hotbar glitch as the level
 * reaches 20, 40 and 80. Private rules are driven through call with a step of 1 per call, so loops
 * of thousands of calls stand in for long stretches of time. The echo test checks that the echo
 * appears out of view and that the command fails aloud when no such spot exists.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2595;
import org.junit.jupiter.api.Test;

class ParanoiaTest extends ModTestSupport {
    @Test
    void paranoiaRisesAloneAtNightAndFallsByDay() {
        // Time 13000 on day 0 serves as night; 800 ticks at +1 per 400 gives 2.
        setTime(0, 13000);
        tick(800);
        assertEquals(2, progress().paranoiaLevel, "+1 every 400 ticks alone at night");

        // A second connected player counts as company, so the level holds at 2.
        server.connectPlayer("Company" + UUID.randomUUID().toString().substring(0, 4));
        tick(800);
        assertEquals(2, progress().paranoiaLevel, "no change at night in company");

        // 600 ticks at -2 per 600 take the level from 2 down to 0.
        setTime(1, 1000);
        tick(600);
        assertEquals(0, progress().paranoiaLevel, "-2 every 600 ticks by day");
    }

    @Test
    void aStalkerNearAndBehindRaisesParanoiaOnce() {
        setTime(1, 1000);
        setSpawnPoint();
        run("beldavel");
        BeldavelStalkerEntity stalker = entities(world, BeldavelStalkerEntity.class).get(0);
        // Stand 10 blocks from the stalker with the back turned to it.
        class_243 away = player.method_19538().method_1020(stalker.method_19538()).method_1029();
        // away is the unit vector from the stalker to the player, so the player is moved 10 blocks
        // out along it at y 64.
        player.method_5814(stalker.method_23317() + away.field_1352 * 10, 64, stalker.method_23321() + away.field_1350 * 10);
        // A yaw built from away makes the player face further from the stalker, which puts the
        // stalker directly behind.
        player.method_36456((float) Math.toDegrees(Math.atan2(-away.field_1352, away.field_1350)));
        setSpawnPoint();
        tick(5);
        // A single rise of 20 is expected within these five ticks.
        assertEquals(20, progress().paranoiaLevel);
    }

    @Test
    void aPhantomChestInACaveRaisesParanoiaOnItsFirstOpening() {
        // Carve a cave 3 high under everything around the player.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                // Fills y 50 to 52 over a 33 by 33 square with that block's default state.
                for (int y = 50; y <= 52; y++) world.method_8652(at(x, y, z), class_2246.field_10124.method_9564(), 2);
            }
        }
        assertEquals(1, run("peltniktest phantomchest"));
        class_2338 chest = null;
        // Both loops stop at the first chest found at y 50.
        for (int x = -16; x <= 16 && chest == null; x++) {
            for (int z = -16; z <= 16 && chest == null; z++) {
                if (world.method_8321(at(x, 50, z)) instanceof class_2595) chest = at(x, 50, z);
            }
        }
        assertNotNull(chest, "the chest stands on the cave floor");
        // Slot 0 of the chest must be empty.
        assertTrue(((class_2595) world.method_8321(chest)).method_5438(0).method_7960());

        server.useBlock(player, chest);
        // The first opening adds 5.
        assertEquals(5, progress().paranoiaLevel);
        server.useBlock(player, chest);
        assertEquals(5, progress().paranoiaLevel, "only the first opening counts");
    }

    @Test
    void paranoiaIsClampedAndMarksOnlyRisingEvents() {
        BeldavelProgressData data = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry entry = progress();
        entry.paranoiaLevel = 98;
        // 98 plus 5 clamps to 100, and because the level rose, tick 77 is recorded.
        assertEquals(100, (int) call(mod(), "applyParanoiaDelta", data, entry, 5, 77L, true));
        assertEquals(77L, entry.lastParanoiaEventTick);
        // At 100, adding 5 changes nothing, so 88 is not stored.
        assertEquals(100, (int) call(mod(), "applyParanoiaDelta", data, entry, 5, 88L, true));
        assertEquals(77L, entry.lastParanoiaEventTick, "no change, no new event time");
        entry.paranoiaLevel = 1;
        // 1 minus 2 clamps to 0; a fall does not record 99.
        assertEquals(0, (int) call(mod(), "applyParanoiaDelta", data, entry, -2, 99L, true));
        assertEquals(77L, entry.lastParanoiaEventTick);
    }

    @Test
    void thresholdsBringFootstepsEchoesAndTheGlitch() {
        UUID id = player.method_5667();
        tick(8); // lets a glitch from an earlier test run out
        progress().paranoiaLevel = 19;
        // 2401 calls at a step of 1 pass just over 2400 ticks; at level 19 no AMBIENT sound may
        // play.
        for (int i = 0; i < 2401; i++) call(mod(), "handleParanoiaThresholdEvents", player, world, id, progress(), 1);
        assertEquals(0, sounds(world, BeldavelSounds.AMBIENT), "no footsteps below 20");

        progress().paranoiaLevel = 40;
        for (int i = 0; i < 2401; i++) call(mod(), "handleParanoiaThresholdEvents", player, world, id, progress(), 1);
        assertTrue(sounds(world, BeldavelSounds.AMBIENT) > 0, "footsteps from 20");
        assertFalse(BeldavelClient.isHotbarHidden(), "no glitch below 80");
        // The loop stops as soon as one clone exists and gives up after 192000 calls.
        for (int i = 0; i < 2400 * 80 && entities(world, BeldavelCloneEntity.class).isEmpty(); i++) {
            call(mod(), "handleParanoiaThresholdEvents", player, world, id, progress(), 1);
        }
        assertEquals(1, entities(world, BeldavelCloneEntity.class).size(), "a clone echo from 40");

        progress().paranoiaLevel = 80;
        // At 80 the loop runs until the hotbar is hidden, up to 4801 calls.
        for (int i = 0; i < 4801 && !BeldavelClient.isHotbarHidden(); i++) {
            call(mod(), "handleParanoiaThresholdEvents", player, world, id, progress(), 1);
        }
        assertTrue(BeldavelClient.isHotbarHidden(), "the glitch from 80");
    }

    @Test
    void theParanoiaEchoStandsOutOfViewOrFailsAloud() {
        assertEquals(1, run("peltniktest paranoia_clone"));
        BeldavelCloneEntity echo = entities(world, BeldavelCloneEntity.class).get(0);
        // Unit direction from the player's eye to a point 1.6 above the echo's feet.
        class_243 toEcho = echo.method_19538().method_1031(0, 1.6, 0).method_1020(player.method_33571()).method_1029();
        // The dot product with that direction must stay under 0.25; a direction at 90 degrees
        // would give 0.
        assertTrue(player.method_5720().method_1026(toEcho) < 0.25);
        // 130 ticks is past the 120-tick limit, with a margin.
        tick(130);
        assertTrue(entities(world, BeldavelCloneEntity.class).isEmpty(), "the echo lives at most 120 ticks");

        // High in the air, the only ground lies in front of the player, in view.
        player.method_5814(0.5, 300, 0.5);
        for (int z = 1; z <= 17; z++) {
            // Row z runs from -z to z, so the rows widen by one block on each side as z grows,
            // forming a wedge that opens toward +z.
            for (int x = -z; x <= z; x++) world.method_8652(at(x, 299, z), class_2246.field_10340.method_9564(), 2);
        }
        // With no spot out of view, the command returns 0 and reports the failure in chat.
        assertEquals(0, run("peltniktest paranoia_clone"));
        assertTrue(saw("[Debug] paranoia clone failed"));
    }
}
