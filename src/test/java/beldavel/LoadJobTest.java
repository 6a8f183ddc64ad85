/*
 * Checks in one test that loading the mod makes its three entity types and watcher egg findable
 * under the beldavel namespace as the same objects held in Beldavel's fields. It also checks its
 * three sound ids, both eggs in the server's spawn egg list and the values read from newly created
 * entities. It then checks renderers for all three entity types and that the peltniktest command
 * runs. Everything is read through the shared server and world from ModTestSupport, so nothing is
 * built by hand.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class LoadJobTest extends ModTestSupport {
    @Test
    void loadingThroughFabricModJsonRegistersEverything() {
        // Each id is built from namespace and path, and assertSame demands the very object stored
        // in the Beldavel field, not an equal one.
        assertSame(Beldavel.BELDAVEL_STALKER, class_7923.field_41177.method_10223(class_2960.method_60655("beldavel", "stalker")));
        assertSame(Beldavel.BELDAVEL_BOSS, class_7923.field_41177.method_10223(class_2960.method_60655("beldavel", "boss")));
        assertSame(Beldavel.BELDAVEL_CLONE, class_7923.field_41177.method_10223(class_2960.method_60655("beldavel", "player_clone")));
        for (String sound : new String[]{"appear", "ambient", "disappear"}) {
            // Sounds are only checked to be present; the message argument names the sound id that
            // failed.
            assertNotNull(class_7923.field_41172.method_10223(class_2960.method_60655("beldavel", sound)), sound);
        }
        assertSame(Beldavel.WATCHER_EGG, class_7923.field_41178.method_10223(class_2960.method_60655("beldavel", "watcher_egg")));
        assertTrue(server.getSpawnEggs().items.containsAll(java.util.List.of(Beldavel.WATCHER_EGG, Beldavel.HUNTER_EGG)));

        // method_5883 creates each entity in the test world, so these values are read from new
        // instances, not from anything spawned earlier.
        BeldavelStalkerEntity stalker = Beldavel.BELDAVEL_STALKER.method_5883(world);
        assertEquals(1024.0, stalker.method_45325(class_5134.field_23716));
        assertEquals(200.0, Beldavel.BELDAVEL_BOSS.method_5883(world).method_6063());
        assertEquals(46.0, Beldavel.BELDAVEL_CLONE.method_5883(world).method_6063());

        // The renderer factory is called with null, and its result is then asked for the texture
        // of the stalker created above.
        assertEquals(class_2960.method_60655("beldavel", "textures/entity/beldavel.png"),
            ((BeldavelZombieRenderer) EntityRendererRegistry.get(Beldavel.BELDAVEL_STALKER).create(null)).method_3931(stalker));
        assertNotNull(EntityRendererRegistry.get(Beldavel.BELDAVEL_BOSS));
        assertNotNull(EntityRendererRegistry.get(Beldavel.BELDAVEL_CLONE));

        // A return of 1 counts as success, after which some chat line must contain haunt_howl.
        assertEquals(1, run("peltniktest"));
        assertTrue(saw("haunt_howl"));
    }
}
