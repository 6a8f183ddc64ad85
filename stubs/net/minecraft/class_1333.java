// Stand-in for Minecraft's class_1333 (LookControl): keeps what it was told to look at.
package net.minecraft;

public class class_1333 {
    private class_1297 lookTarget;

    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        lookTarget = entity;
    }

    public class_1297 getLookTarget() { return lookTarget; }
}
