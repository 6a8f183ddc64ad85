// Stand-in for Minecraft's class_3499 (StructureTemplate): the blocks of a template read from its
// NBT. Block properties and block entity "nbt" are not applied (blocks here have one state), and
// the template's entities are not spawned.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3499 {
    private final class_2382 size;
    private final List<String> palette = new ArrayList<>();
    private final List<StoredBlock> blocks = new ArrayList<>();

    private record StoredBlock(int x, int y, int z, int state) {
    }

    public class_3499(class_2487 nbt) {
        class_2499 sizeList = nbt.method_10554("size", 3);
        size = new class_2382(sizeList.method_10600(0), sizeList.method_10600(1), sizeList.method_10600(2));
        class_2499 paletteList = nbt.method_10554("palette", 10);
        for (int i = 0; i < paletteList.size(); i++) {
            palette.add(paletteList.method_10602(i).method_10558("Name"));
        }
        class_2499 blockList = nbt.method_10554("blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            class_2487 block = blockList.method_10602(i);
            class_2499 pos = block.method_10554("pos", 3);
            int state = block.method_10550("state");
            if (pos.size() != 3 || state < 0 || state >= palette.size()) {
                throw new IllegalArgumentException("Bad structure block entry: " + block);
            }
            blocks.add(new StoredBlock(pos.method_10600(0), pos.method_10600(1), pos.method_10600(2), state));
        }
    }

    public class_2382 method_15160() {
        return size;
    }

    /**
     * Sets every stored block at pos plus its offset. Rotation and mirror are only ever NONE here,
     * so offsets are used as stored and pivot is unused. False when the template has no blocks.
     */
    public boolean method_15172(class_3218 world, class_2338 pos, class_2338 pivot, class_3492 placementData, class_5819 random, int flags) {
        if (blocks.isEmpty()) {
            return false;
        }
        class_2248[] resolved = new class_2248[palette.size()];
        for (int i = 0; i < resolved.length; i++) {
            class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(palette.get(i)));
            resolved[i] = block == null ? class_2246.field_10124 : block;
        }
        for (StoredBlock stored : blocks) {
            class_2248 block = resolved[stored.state()];
            if (placementData.isIgnored(block)) {
                continue;
            }
            world.method_8652(pos.method_10069(stored.x(), stored.y(), stored.z()), block.method_9564(), flags);
        }
        return true;
    }
}
