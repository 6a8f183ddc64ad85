/*
 * Places a sign near a player, on rare calls or on demand, showing one of a fixed set of phrases
 * as binary digits. tryPlaceSignInternal rolls the chance, searches random columns for a spot,
 * sets the block and fills four lines from textToBinary.
 */
package beldavel;

import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8242;

public class BeldavelSignPlacer {
    private static final Random RANDOM = new Random();

    private static final String[] MESSAGES = {
        "you left me",
        "i rot below",
        "why did you write me wrong",
        "help me no",
        "i cannot log out",
        "this is your fault",
        "it hurts in chunks",
        "why did you forget me"
    };

    /**
     * Writes each char as its binary code, padded with zeros to 8 digits; for example 'y' (121)
     * gives 01111001. Padding never cuts, so a char above 255 yields more than 8 digits.
     */
    public static String textToBinary(String text) {
        StringBuilder binary = new StringBuilder();
        for (char c : text.toCharArray()) {
            binary.append(String.format("%8s", Integer.toBinaryString(c)).replace(' ', '0'));
        }
        return binary.toString();
    }

    public static void tryPlaceSign(class_3222 player, class_3218 world) {
        tryPlaceSignInternal(player, world, false);
    }

    public static boolean placeDebugSign(class_3222 player, class_3218 world) {
        return tryPlaceSignInternal(player, world, true);
    }

    private static boolean tryPlaceSignInternal(class_3222 player, class_3218 world, boolean force) {
        // Without force, it goes on only when nextFloat() is at most 0.0001, about once in 10,000
        // calls.
        if (!force && RANDOM.nextFloat() > 0.0001f) {
            return false;
        }

        int px = (int) player.method_23317();
        int py = (int) player.method_23318();
        int pz = (int) player.method_23321();

        // Tries up to 10 random columns, each offset by -30 to 29 on x and z, scanning from py +
        // 10 down to py - 14. The first spot that passes method_26215 and sits above a block that
        // fails it gets the sign.
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = px + RANDOM.nextInt(60) - 30;
            int z = pz + RANDOM.nextInt(60) - 30;

            for (int y = py + 10; y > py - 15; y--) {
                class_2338 checkPos = new class_2338(x, y, z);
                class_2338 below = checkPos.method_10074();

                if (world.method_8320(checkPos).method_26215() && !world.method_8320(below).method_26215()) {
                    String message = MESSAGES[RANDOM.nextInt(MESSAGES.length)];
                    String binary = textToBinary(message);

                    world.method_8652(checkPos, class_2246.field_10121.method_9564(), 3);

                    class_2586 blockEntity = world.method_8321(checkPos);
                    if (blockEntity instanceof class_2625 sign) {
                        // Split the binary text across the four sign lines, 15 characters each
                        String line1 = binary.length() > 15 ? binary.substring(0, 15) : binary;
                        String line2 = binary.length() > 30 ? binary.substring(15, 30) : (binary.length() > 15 ? binary.substring(15) : "");
                        String line3 = binary.length() > 45 ? binary.substring(30, 45) : (binary.length() > 30 ? binary.substring(30) : "");
                        String line4 = binary.length() > 60 ? binary.substring(45, 60) : (binary.length() > 45 ? binary.substring(45) : "");

                        class_8242 text = sign.method_49853()
                            .method_49857(0, class_2561.method_43470(line1))
                            .method_49857(1, class_2561.method_43470(line2))
                            .method_49857(2, class_2561.method_43470(line3))
                            .method_49857(3, class_2561.method_43470(line4));

                        sign.method_49840(text, true);
                    }

                    // Returns true once the block is set, even if no sign block entity is found
                    // there.
                    return true;
                }
            }
        }

        return false;
    }
}
