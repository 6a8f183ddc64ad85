// Stand-in for Minecraft's class_2507 (NbtIo): the binary NBT format inside gzip streams.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private static final int MAX_DEPTH = 512;

    private class_2507() {
    }

    /** The tag type id of a value held in a compound or list. */
    static int typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Short) return 2;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        if (value instanceof byte[]) return 7;
        if (value instanceof String) return 8;
        if (value instanceof class_2499) return 9;
        if (value instanceof class_2487) return 10;
        if (value instanceof int[]) return 11;
        if (value instanceof long[]) return 12;
        throw new IllegalArgumentException("Not an NBT value: " + value);
    }

    /** Reads a gzip-compressed NBT file whose root is a compound. */
    static class_2487 readCompressed(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        int type = data.readUnsignedByte();
        if (type != 10) {
            throw new IOException("Root tag must be a compound, found type " + type);
        }
        data.readUTF();
        return (class_2487) readPayload(data, type, 0);
    }

    /** Writes compound as a gzip-compressed NBT file with an unnamed root; out is not closed. */
    static void writeCompressed(class_2487 compound, OutputStream out) throws IOException {
        // Minecraft's NbtIo closes the stream it writes to; this stub only finishes the gzip data
        // and leaves out open for the caller to close.
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gzip));
        data.writeByte(10);
        data.writeUTF("");
        writePayload(data, compound);
        data.flush();
        gzip.finish();
    }

    private static Object readPayload(DataInputStream in, int type, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("NBT nested too deeply");
        }
        return switch (type) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 7 -> {
                byte[] array = new byte[readLength(in)];
                in.readFully(array);
                yield array;
            }
            case 8 -> in.readUTF();
            case 9 -> {
                int elementType = in.readUnsignedByte();
                int length = readLength(in);
                if (length > 0 && (elementType == 0 || elementType > 12)) {
                    throw new IOException("Bad list element type " + elementType);
                }
                class_2499 list = new class_2499();
                for (int i = 0; i < length; i++) {
                    list.add(readPayload(in, elementType, depth + 1));
                }
                yield list;
            }
            case 10 -> {
                class_2487 compound = new class_2487();
                int entryType;
                while ((entryType = in.readUnsignedByte()) != 0) {
                    if (entryType > 12) {
                        throw new IOException("Bad tag type " + entryType);
                    }
                    String name = in.readUTF();
                    compound.values.put(name, readPayload(in, entryType, depth + 1));
                }
                yield compound;
            }
            case 11 -> {
                int[] array = new int[readLength(in)];
                for (int i = 0; i < array.length; i++) array[i] = in.readInt();
                yield array;
            }
            case 12 -> {
                long[] array = new long[readLength(in)];
                for (int i = 0; i < array.length; i++) array[i] = in.readLong();
                yield array;
            }
            default -> throw new IOException("Bad tag type " + type);
        };
    }

    private static int readLength(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("Negative NBT length " + length);
        }
        return length;
    }

    private static void writePayload(DataOutputStream out, Object value) throws IOException {
        switch (typeOf(value)) {
            case 1 -> out.writeByte((Byte) value);
            case 2 -> out.writeShort((Short) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 7 -> {
                byte[] array = (byte[]) value;
                out.writeInt(array.length);
                out.write(array);
            }
            case 8 -> out.writeUTF((String) value);
            case 9 -> {
                class_2499 list = (class_2499) value;
                out.writeByte(list.elementType());
                out.writeInt(list.size());
                for (Object element : list) {
                    writePayload(out, element);
                }
            }
            case 10 -> {
                for (Map.Entry<String, Object> entry : ((class_2487) value).values.entrySet()) {
                    out.writeByte(typeOf(entry.getValue()));
                    out.writeUTF(entry.getKey());
                    writePayload(out, entry.getValue());
                }
                out.writeByte(0);
            }
            case 11 -> {
                int[] array = (int[]) value;
                out.writeInt(array.length);
                for (int v : array) out.writeInt(v);
            }
            case 12 -> {
                long[] array = (long[]) value;
                out.writeInt(array.length);
                for (long v : array) out.writeLong(v);
            }
            default -> throw new IllegalStateException();
        }
    }
}
