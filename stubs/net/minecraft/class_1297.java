// Stand-in for Minecraft's class_1297 (Entity): position, rotation, velocity, names, flags and
// the data tracker.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public class_2945 field_6011;
    public float field_5982;

    private final class_1299<?> type;
    private class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean removed;
    private boolean invulnerable;
    private boolean silent;
    private boolean sprinting;
    private boolean customNameVisible;
    private class_2561 customName;
    private int fireTicks;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.method_56919();
    }

    protected void method_5693(class_2945.class_9222 builder) {
    }

    public class_1937 method_37908() { return world; }
    void setWorld(class_1937 world) { this.world = world; }
    public UUID method_5667() { return uuid; }
    void setUuid(UUID uuid) { this.uuid = uuid; }

    public class_2561 method_5477() {
        if (customName != null) return customName;
        class_2960 id = class_7923.field_41177.method_10221(type);
        return class_2561.method_43471("entity." + id.method_12836() + "." + id.method_12832());
    }

    public void method_5665(class_2561 name) { customName = name; }
    public void method_5880(boolean visible) { customNameVisible = visible; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5859(double x, double y, double z) { method_5814(x, y, z); }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    /**
     * Yaw and pitch are stored as given, whereas Minecraft's setters discard a value that is not
     * finite.
     */
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    /** The look vector from pitch and yaw, computed as Minecraft does. */
    public class_243 method_5720() {
        float pitchRadians = pitch * ((float) Math.PI / 180f);
        float yawRadians = -yaw * ((float) Math.PI / 180f);
        float cosYaw = (float) Math.cos(yawRadians);
        float sinYaw = (float) Math.sin(yawRadians);
        float cosPitch = (float) Math.cos(pitchRadians);
        float sinPitch = (float) Math.sin(pitchRadians);
        return new class_243(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public float method_5751() { return type.method_18386().height() * 0.85f; }
    public class_243 method_33571() { return new class_243(x, y + method_5751(), z); }

    public class_238 method_5829() {
        double half = type.method_18386().width() / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + type.method_18386().height(), z + half);
    }

    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public double method_5858(class_1297 other) { return method_19538().method_1025(other.method_19538()); }
    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }

    public boolean method_5805() { return !removed; }
    public boolean method_31481() { return removed; }

    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public boolean method_5809() { return fireTicks > 0 && !type.method_19946(); }
    public void method_5646() { fireTicks = 0; }
    public void method_20803(int ticks) { fireTicks = ticks; }

    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean method_5655() { return invulnerable; }
    public void method_5803(boolean silent) { this.silent = silent; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }

    public class_8109 method_48923() { return world.method_48963(); }

    /** Plain entities take no damage. */
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    /** One server tick: fire burns down. */
    public void method_5773() {
        if (fireTicks > 0) fireTicks--;
    }
}
