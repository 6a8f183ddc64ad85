package beldavel;

import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * A player's pose at the previous update. Calm means the player neither moved nor turned since
 * then.
 */
public class PlayerState {
    private class_243 lastPos;
    private float lastYaw;
    private float lastPitch;
    private boolean calm;

    public void update(class_3222 player) {
        class_243 pos = player.method_19538();
        float yaw = player.method_36454();
        float pitch = player.method_36455();
        calm = lastPos != null && pos.method_1025(lastPos) == 0.0 && yaw == lastYaw && pitch == lastPitch;
        lastPos = pos;
        lastYaw = yaw;
        lastPitch = pitch;
    }

    public boolean isCalm() {
        return calm;
    }
}
