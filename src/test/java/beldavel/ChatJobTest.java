/*
 * Checks the mod's chat replies. A greeting keyword, in English or Russian, gets one reply from
 * the three hello lines, sent to every connected player on the next tick. Other messages get a
 * reply from the ten random lines about one time in four.
 */
package beldavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class ChatJobTest extends ModTestSupport {
    /**
     * Builds the expected reply strings: keys 1 to count of a group, each wrapped by the chat
     * format. For example, hello with 3 gives the three greeting lines.
     */
    static List<String> replies(String group, int count) {
        return IntStream.rangeClosed(1, count)
            .mapToObj(i -> class_2561.method_43469("beldavel.chat.format", class_2561.method_43471("beldavel.chat." + group + "." + i)).getString())
            .toList();
    }

    static List<String> fromBeldavel(class_3222 p) {
        // Keeps only the lines starting with "<Beldavel> ", which is how formatted replies begin.
        return p.messages.stream().map(class_2561::getString).filter(m -> m.startsWith("<Beldavel> ")).toList();
    }

    @Test
    void keywordsGetTheirRepliesSentToEveryPlayerOnTheNextTick() {
        class_3222 other = server.connectPlayer("Other" + player.method_5477().getString());
        for (String message : new String[]{"hello there", "Привет!"}) {
            player.messages.clear();
            other.messages.clear();
            server.chat(player, message);
            // No reply exists inside the chat call; it must come with the next tick.
            assertTrue(fromBeldavel(player).isEmpty());
            tick(1);
            for (class_3222 p : List.of(player, other)) {
                assertEquals(1, fromBeldavel(p).size(), message);
                assertTrue(replies("hello", 3).contains(fromBeldavel(p).get(0)), fromBeldavel(p).get(0));
            }
        }
    }

    @Test
    void otherMessagesGetARandomReplyAboutOneTimeInFour() {
        for (int i = 0; i < 600; i++) server.chat(player, "ok " + i);
        tick(1);
        List<String> got = fromBeldavel(player);
        // For 600 messages at one in four, the mean is 150 and the standard deviation about 10.6,
        // so the 90 to 210 window allows over five deviations either way.
        assertTrue(got.size() >= 90 && got.size() <= 210, "replies " + got.size());
        assertTrue(replies("random", 10).containsAll(got));
    }
}
