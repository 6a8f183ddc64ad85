// Stand-in for Minecraft's class_1408 (EntityNavigation): keeps its last order; no path finding.
package net.minecraft;

public class class_1408 {
    private class_1297 target;

    public boolean method_6335(class_1297 target, double speed) {
        this.target = target;
        return true;
    }

    public void method_6340() {
        target = null;
    }

    public class_1297 getTarget() { return target; }
}
