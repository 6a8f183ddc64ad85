/*
 * Checks the client hotbar glitch. Type 0 hides the hotbar for its duration, and a shorter glitch
 * does not cut a longer one short. Other types leave the hotbar shown.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GlitchJobTest extends ModTestSupport {
    @BeforeEach
    void hotbarShown() {
        // The client state is shared by the process; let any earlier glitch run out.
        for (int i = 0; i < 10000 && BeldavelClient.isHotbarHidden(); i++) server.tick();
        // Fails if 10000 ticks were not enough for an earlier glitch to run out.
        assertFalse(BeldavelClient.isHotbarHidden());
    }

    @Test
    void paranoiaGlitchHidesTheHotbarForEightClientTicks() {
        assertEquals(1, run("peltniktest paranoia_glitch"));
        assertTrue(saw("[Debug] paranoia UI glitch triggered"));
        assertTrue(BeldavelClient.isHotbarHidden());
        // Eight ticks: still hidden after 7, shown after the 8th.
        tick(7);
        assertTrue(BeldavelClient.isHotbarHidden());
        tick(1);
        assertFalse(BeldavelClient.isHotbarHidden());
    }

    @Test
    void aShorterGlitchKeepsTheLongerAndOtherTypesDoNothing() {
        BeldavelNetworking.sendGlitch(player, 0, 30);
        // The 5-tick glitch arrives while 30 ticks remain, so the hotbar stays hidden until the
        // 30th tick.
        BeldavelNetworking.sendGlitch(player, 0, 5);
        tick(29);
        assertTrue(BeldavelClient.isHotbarHidden());
        tick(1);
        assertFalse(BeldavelClient.isHotbarHidden());

        // Type 1 leaves the hotbar shown.
        BeldavelNetworking.sendGlitch(player, 1, 20);
        assertFalse(BeldavelClient.isHotbarHidden());
    }
}
