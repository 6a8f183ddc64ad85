package beldavel;

import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1937;

/**
 * Zombie-based entity used for every stalker appearance.
 */
public class BeldavelStalkerEntity extends class_1642 {

    /**
     * Passes the entity type and level straight through to the zombie base.
     */
    public BeldavelStalkerEntity(class_1299<? extends class_1642> entityType, class_1937 level) {
        super(entityType, level);
    }
}
