/*
 * Checks textToBinary's fixed 8-bit encoding. It also checks that the sign placed by peltniktest
 * sign stands on ground near the player with four 15-character lines. Their joined text must begin
 * the binary of one of BeldavelSignPlacer's private MESSAGES, which are read by reflection.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2625;
import org.junit.jupiter.api.Test;

class SignPlacerTest extends ModTestSupport {
    @Test
    void textToBinaryGivesEightZeroPaddedBitsPerChar() {
        // 'y' is 121, written as 01111001 with the leading zero kept.
        assertEquals("01111001", BeldavelSignPlacer.textToBinary("y"));
        // 'i' is 105, giving 01101001, and the space is 32, giving 00100000, so each character
        // takes its own 8 bits.
        assertEquals("0110100100100000", BeldavelSignPlacer.textToBinary("i "));
    }

    @Test
    void debugSignCarriesTheBinaryOfAMessageInFifteenCharacterLines() throws Exception {
        assertEquals(1, run("peltniktest sign"));
        assertTrue(saw("[Debug] ARG sign event triggered"));

        class_2338 signPos = null;
        // Scans 63 by 26 by 63 positions; if several signs exist, the last one in scan order is
        // kept.
        for (int x = -31; x <= 31; x++) for (int y = 50; y <= 75; y++) for (int z = -31; z <= 31; z++)
            if (world.method_8321(at(x, y, z)) instanceof class_2625) signPos = at(x, y, z);
        assertNotNull(signPos, "no sign near the player");
        assertTrue(world.method_8320(signPos).method_27852(class_2246.field_10121));
        assertTrue(!world.method_8320(signPos.method_10074()).method_26215(), "the sign stands on ground");

        class_2625 sign = (class_2625) world.method_8321(signPos);
        StringBuilder joined = new StringBuilder();
        for (int line = 0; line < 4; line++) {
            // Four lines of 15 give 60 characters, so at most the first 60 bits of a message are
            // compared.
            String text = sign.method_49853().method_49859(line, false).getString();
            assertEquals(15, text.length(), "line " + line + ": " + text);
            joined.append(text);
        }
        var field = BeldavelSignPlacer.class.getDeclaredField("MESSAGES");
        field.setAccessible(true);
        String[] messages = (String[]) field.get(null);
        // A prefix match is used because a message's binary can be longer than the 60 characters
        // shown.
        assertTrue(Arrays.stream(messages).anyMatch(m -> BeldavelSignPlacer.textToBinary(m).startsWith(joined.toString())), joined.toString());
    }
}
