/*
 * Checks the clone encounter. The clone command spawns at most one clone, owned by the player, and
 * removes it in time. Each of the four modes ends on its expected tick with its own sign. Echo
 * speaks at tick 40 and ends at 221, and blink ends at 71 with an effect. The impostor fakes the
 * player's chat at 30 and ends at 91. Assault stares, walks at 50, targets the player and ends at
 * 411.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1294;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class CloneJobTest extends ModTestSupport {
    static String text(String key) {
        return class_2561.method_43471(key).getString();
    }

    List<BeldavelCloneEntity> clones() {
        return entities(world, BeldavelCloneEntity.class);
    }

    @Test
    void cloneCommandSpawnsOneOwnedCloneThatLeavesInTime() {
        assertEquals(1, run("clone"));
        // A second clone command while one is active spawns nothing, so one clone remains.
        run("clone");
        assertEquals(1, clones().size());
        assertEquals(player.method_5667(), clones().get(0).getOwnerUuid());
        // /clone picks echo (ends on tick 221) or assault (50 + 361 ticks).
        tick(220);
        // At 220 ticks even an echo clone is still present; 191 more make 411, by which an assault
        // clone is gone too.
        assertEquals(1, clones().size());
        tick(191);
        assertTrue(clones().isEmpty());

        // The debug subcommand spawns another clone with the same owner.
        assertEquals(1, run("peltniktest clone"));
        assertTrue(saw("[Debug] clone triggered"));
        assertEquals(player.method_5667(), clones().get(0).getOwnerUuid());
    }

    @Test
    void eachModeEndsAsItsCodeSays() {
        class_3222 other = server.connectPlayer("Other" + player.method_5477().getString());
        String fake = "<" + player.method_5477().getString() + "> " + text("beldavel.clone.fake_chat");
        Set<String> seen = new HashSet<>();
        // Up to 300 encounters run until all four modes have been seen, because the mode varies
        // between encounters.
        for (int i = 0; i < 300 && seen.size() < 4; i++) {
            // An encounter driven directly, noting the tick of each line the player gets.
            BeldavelPlayerClone clone = new BeldavelPlayerClone();
            clone.spawn(player, world, false);
            BeldavelCloneEntity entity = clones().get(0);
            player.messages.clear();
            Map<String, Integer> saidAt = new HashMap<>();
            int ticks = 0;
            boolean active = true;
            boolean stillAt49 = false;
            while (active && ticks < 1000) {
                int before = player.messages.size();
                // clone.tick is called directly rather than through server ticks. ticks counts
                // calls until it returns false, capped at 1000.
                active = clone.tick(player, world);
                ticks++;
                // Records, on the 49th call, the flag that marks the entity as not moving; assault
                // needs it still set one tick before its walk line.
                if (ticks == 49) stillAt49 = entity.method_5987();
                for (String m : messages().subList(before, player.messages.size())) saidAt.put(m, ticks);
            }
            // Every mode must remove its entity once the encounter ends.
            assertTrue(entity.method_31481() && clones().isEmpty());
            // Modes are told apart by the line the player received; assault is the case with none
            // of the other three.
            if (saidAt.containsKey(text("beldavel.clone.echo"))) {
                seen.add("echo");
                assertEquals(40, saidAt.get(text("beldavel.clone.echo")));
                assertEquals(221, ticks);
            } else if (saidAt.containsKey(text("beldavel.clone.blinked"))) {
                seen.add("blink");
                assertEquals(71, ticks);
                assertTrue(player.method_6059(class_1294.field_5919));
            } else if (saidAt.containsKey(fake)) {
                seen.add("impostor");
                assertEquals(30, saidAt.get(fake));
                assertEquals(91, ticks);
                assertTrue(other.messages.stream().anyMatch(m -> m.getString().equals(fake)));
            } else {
                seen.add("assault");
                assertEquals(50, saidAt.get(text("beldavel.clone.walk")));
                assertTrue(stillAt49, "no chase while it stares");
                // The assault clone ends up targeting the player.
                assertSame(player, entity.method_5968());
                assertEquals(411, ticks);
            }
        }
        assertEquals(Set.of("echo", "blink", "impostor", "assault"), seen);
    }
}
