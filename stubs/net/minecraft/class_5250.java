// Stand-in for Minecraft's class_5250 (MutableText).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : translate());
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** Fills %s and %n$s from the arguments; a missing key reads as the key itself. */
    private String translate() {
        String format = class_2477.method_10517().method_48307(key);
        Matcher m = ARG.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group().equals("%%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument reads as empty here, whereas the game treats a bad index as
                // an error and shows the format unfilled.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
