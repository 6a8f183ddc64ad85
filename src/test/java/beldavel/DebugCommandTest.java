/*
 * Runs each peltniktest subcommand and checks its visible result in the world. A second stalker is
 * refused while one is active, and a missing cave spot returns 0. The bait chest must appear
 * beside a villager, and the glitch hides the hotbar. The effects, sounds and whispers each haunt
 * brings are checked too. A second test shows every command returns 0 without operator level.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_3417;
import org.junit.jupiter.api.Test;

class DebugCommandTest extends ModTestSupport {
    static String text(String key) {
        return class_2561.method_43471(key).getString();
    }

    List<BeldavelStalkerEntity> stalkers() {
        return entities(world, BeldavelStalkerEntity.class);
    }

    /**
     * Discards every stalker and ticks once so the world drops it before the next command.
     */
    void removeStalker() {
        stalkers().forEach(BeldavelStalkerEntity::method_31472);
        tick(1);
    }

    @Test
    void peltniktestListsItsSubcommandsAndEachTriggersItsEvent() {
        assertEquals(1, run("peltniktest"));
        // The first message lists the subcommands after a fixed prefix, comma separated.
        List<String> listed = List.of(messages().get(0).replace("[Debug] peltniktest: ", "").split(", "));
        assertTrue(listed.containsAll(List.of("watcher", "hunter", "traphouse", "phantomchest", "sign", "villagetrap",
            "villagethief", "paranoia_footstep", "paranoia_clone", "paranoia_glitch", "haunt_whisper", "haunt_darkness",
            "haunt_screamer", "haunt_hunter", "haunt_debuff", "haunt_howl")), listed.toString());

        assertEquals(1, run("peltniktest watcher"));
        assertTrue(saw("[Debug] watcher stalker triggered") && stalkers().get(0).method_5987());
        // hunter returns 0 because the watcher is still active.
        assertEquals(0, run("peltniktest hunter"));
        assertTrue(saw("[Debug] stalker is already active"));
        removeStalker();
        assertEquals(1, run("peltniktest hunter"));
        // A hunter's flag is false, unlike the watcher's, so it moves.
        assertFalse(stalkers().get(0).method_5987(), "a hunter moves");
        removeStalker();

        // No cave spot is found in this test world, so the command returns 0 with its message.
        assertEquals(0, run("peltniktest phantomchest"));
        assertTrue(saw("[Debug] could not place phantom chest in nearby cave"));

        assertEquals(1, run("peltniktest sign"));
        class_2625 sign = null;
        // Scans y 64 within 31 blocks in x and z for the placed sign.
        for (int x = -31; x <= 31; x++) {
            for (int z = -31; z <= 31; z++) {
                if (world.method_8321(at(x, 64, z)) instanceof class_2625 s) sign = s;
            }
        }
        // The sign's first line must be exactly 15 characters, each 0 or 1.
        assertTrue(sign.method_49853().method_49859(0, false).getString().matches("[01]{15}"));

        class_1646 villager = new class_1646(class_1299.field_6077, world);
        // The villager stands in block 6, 64, 6. The trap searches rings of radius 1 and 2 at y 63
        // to 65, so x and z from 4 to 8 cover every spot it can choose.
        villager.method_5814(6.5, 64, 6.5);
        world.method_8649(villager);
        run("peltniktest villagetrap");
        boolean bait = false;
        for (int x = 4; x <= 8; x++) {
            for (int z = 4; z <= 8; z++) {
                for (int y = 63; y <= 65; y++) {
                    // bait becomes true for any container whose first slot holds the bait item.
                    bait |= world.method_8321(at(x, y, z)) instanceof class_1263 c && c.method_5438(0).method_31574(class_1802.field_8687);
                }
            }
        }
        assertTrue(bait, "emerald chest beside the villager");

        run("peltniktest villagethief");
        assertTrue(progress().villageThief);

        long ambient = sounds(world, BeldavelSounds.AMBIENT);
        run("peltniktest paranoia_footstep");
        // The footstep plays exactly one ambient sound.
        assertEquals(ambient + 1, sounds(world, BeldavelSounds.AMBIENT));

        assertEquals(1, run("peltniktest paranoia_clone"));
        assertEquals(1, entities(world, BeldavelCloneEntity.class).size());

        run("peltniktest paranoia_glitch");
        assertTrue(BeldavelClient.isHotbarHidden());

        run("peltniktest haunt_whisper");
        assertEquals(1, sounds(world, class_3417.field_14696));
        // The whisper must be one of the five listed lines; the question mark is escaped for the
        // regex.
        assertTrue(messages().stream().anyMatch(m -> m.matches("it's behind you|don't turn around|you're not alone|i'm closer now|can you hear me\\?")));

        run("peltniktest haunt_darkness");
        assertEquals(90, player.method_6112(class_1294.field_38092).method_5584());

        assertEquals(1, run("peltniktest haunt_screamer"));
        // The screamer appears within 3 blocks and has already hurt the player.
        assertTrue(stalkers().get(0).method_5739(player) < 3 && player.method_6032() < player.method_6063());
        // haunt_hunter returns 0 while the screamer's stalker remains.
        assertEquals(0, run("peltniktest haunt_hunter"));
        removeStalker();
        assertEquals(1, run("peltniktest haunt_hunter"));
        assertTrue(saw(text("beldavel.system.script_hunter")) && !stalkers().get(0).method_5987());

        run("peltniktest haunt_debuff");
        assertTrue(player.method_6059(class_1294.field_5919) && player.method_6059(class_1294.field_5911));
        assertTrue(saw(text("beldavel.whisper.null_pointer")));

        run("peltniktest haunt_howl");
        assertEquals(1, sounds(world, class_3417.field_15117));
        assertTrue(saw(text("beldavel.whisper.house_not_safe")));

        run("peltniktest traphouse");
        assertTrue(saw("[Debug] trap house event triggered") && saw(text("beldavel.whisper.house_spawned")));
    }

    @Test
    void theCommandsNeedAnOperator() {
        // Level 0 makes every listed command return 0, and nothing is spawned; level 2 is enough
        // again.
        player.permissionLevel = 0;
        for (String command : List.of("beldavel", "peltnikboss", "clone", "findpeltnikhome", "spawnpeltnikhome",
            "spawnwatchpeltnik", "peltniktest", "peltniktest hunter")) {
            assertEquals(0, run(command), command);
        }
        assertTrue(stalkers().isEmpty() && entities(world, BeldavelCloneEntity.class).isEmpty());
        player.permissionLevel = 2;
        assertEquals(1, run("beldavel"));
    }
}
