// Stand-in for Minecraft's class_7471 (SignedMessage): a chat message's text.
package net.minecraft;

public record class_7471(String content) {
    public String method_44862() { return content; }
}
