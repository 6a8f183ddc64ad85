// Stand-in for Minecraft's class_2556 (MessageType).
package net.minecraft;

public final class class_2556 {
    private class_2556() {
    }

    /** Stand-in for MessageType.Parameters: who sent the message. */
    public record class_7602(class_2561 name) {
    }
}
