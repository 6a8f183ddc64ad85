// Stand-in for Minecraft's class_2540 (PacketByteBuf): a growable big-endian byte buffer.
package net.minecraft;

import java.nio.ByteBuffer;

public class class_2540 {
    private ByteBuffer buffer = ByteBuffer.allocate(16);
    private int readIndex;

    public class_2540 writeInt(int value) {
        if (buffer.remaining() < 4) {
            ByteBuffer bigger = ByteBuffer.allocate(buffer.capacity() * 2);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        buffer.putInt(value);
        return this;
    }

    public int readInt() {
        // Reading past the written data yields zeros here until the capacity runs out; Minecraft's
        // buffer throws IndexOutOfBoundsException instead.
        int value = buffer.getInt(readIndex);
        readIndex += 4;
        return value;
    }
}
