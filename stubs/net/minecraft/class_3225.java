// Stand-in for Minecraft's class_3225 (ServerPlayerInteractionManager): the game mode.
package net.minecraft;

public class class_3225 {
    private class_1934 gameMode = class_1934.field_9215;

    public class_1934 method_14257() { return gameMode; }

    public boolean method_30118(class_1934 gameMode) {
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        return changed;
    }
}
