/*
 * A zombie-derived entity that stores its owner's UUID as a string in its synced tracker data. The
 * default is an empty string, and it parses the value back when read.
 */
package beldavel;

import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1937;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

/**
 * Beldavel clone that keeps track of its owner.
 */
public class BeldavelCloneEntity extends class_1642 {
    /**
     * Registered for this class with a string serializer.
     */
    private static final class_2940<String> OWNER_UUID =
            class_2945.method_12791(BeldavelCloneEntity.class, class_2943.field_13326);

    public BeldavelCloneEntity(class_1299<? extends class_1642> entityType, class_1937 level) {
        super(entityType, level);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // An empty default means no owner until setOwnerUuid is called.
        builder.method_56912(OWNER_UUID, "");
    }

    public void setOwnerUuid(UUID uuid) {
        // A null argument throws NullPointerException from toString.
        this.field_6011.method_12778(OWNER_UUID, uuid.toString());
    }

    public UUID getOwnerUuid() {
        String raw = this.field_6011.method_12789(OWNER_UUID);
        // Empty or null data, and text that does not parse, both give null, so callers see one "no
        // owner" value.
        if (raw == null || raw.isEmpty()) {
            return null;
        }

        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
