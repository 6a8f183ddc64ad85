// Stand-in for Minecraft's class_8242 (SignText): four immutable lines.
package net.minecraft;

public final class class_8242 {
    private final class_2561[] lines;

    public class_8242() {
        this(new class_2561[]{class_2561.method_43470(""), class_2561.method_43470(""), class_2561.method_43470(""), class_2561.method_43470("")});
    }

    private class_8242(class_2561[] lines) {
        this.lines = lines;
    }

    public class_8242 method_49857(int line, class_2561 text) {
        class_2561[] copy = lines.clone();
        copy[line] = text;
        return new class_8242(copy);
    }

    public class_2561 method_49859(int line, boolean filtered) {
        // The filtered flag is ignored here, whereas SignText returns its filtered lines when
        // asked.
        return lines[line];
    }
}
