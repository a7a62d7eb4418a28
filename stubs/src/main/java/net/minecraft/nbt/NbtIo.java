// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NbtIo, written for this project (host-only API).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Host: saves a CompoundTag as a gzip file. Layout (this project's own): each value is written
 * as its type id byte followed by its body; a compound body is (id, UTF name, body)* then id 0;
 * a list body is element id, int count, bodies; an int array body is int count, ints.
 */
public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, Path file) {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new GZIPOutputStream(Files.newOutputStream(file))))) {
            // Only the id byte comes before the root's body here, whereas the game's format also
            // writes an empty UTF name after the root id, so the two file layouts differ.
            out.writeByte(tag.getId());
            writeBody(tag, out);
        } catch (IOException e) {
            // The game's NbtIo methods throw a checked IOException, while this stub wraps every
            // failure in UncheckedIOException.
            throw new UncheckedIOException("Cannot write " + file, e);
        }
    }

    public static CompoundTag read(Path file) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(Files.newInputStream(file))))) {
            byte id = in.readByte();
            if (id != 10) {
                throw new IOException("The file does not start with a compound tag");
            }
            return (CompoundTag) readBody(id, in);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    private static void writeBody(Tag tag, DataOutputStream out) throws IOException {
        if (tag instanceof ByteTag t) {
            out.writeByte(t.value());
        } else if (tag instanceof IntTag t) {
            out.writeInt(t.value());
        } else if (tag instanceof LongTag t) {
            out.writeLong(t.value());
        } else if (tag instanceof FloatTag t) {
            out.writeFloat(t.value());
        } else if (tag instanceof DoubleTag t) {
            out.writeDouble(t.value());
        } else if (tag instanceof StringTag t) {
            out.writeUTF(t.value());
        } else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.value().length);
            for (int v : t.value()) {
                out.writeInt(v);
            }
        } else if (tag instanceof ListTag t) {
            out.writeByte(t.elementType());
            out.writeInt(t.size());
            for (Tag item : t) {
                writeBody(item, out);
            }
        } else if (tag instanceof CompoundTag t) {
            for (String key : t.keys()) {
                Tag item = t.get(key);
                out.writeByte(item.getId());
                out.writeUTF(key);
                writeBody(item, out);
            }
            out.writeByte(0);
        } else {
            // Short, byte-array and long-array tags, which the game saves, have no branch here and
            // are refused.
            throw new IOException("Cannot save tag type " + tag.getId());
        }
    }

    private static Tag readBody(byte id, DataInputStream in) throws IOException {
        switch (id) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            case 9: {
                byte type = in.readByte();
                int count = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < count; i++) {
                    list.add(readBody(type, in));
                }
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte type = in.readByte(); type != 0; type = in.readByte()) {
                    String key = in.readUTF();
                    tag.m_128365_(key, readBody(type, in));
                }
                return tag;
            }
            default:
                throw new IOException("Unknown tag type " + id);
        }
    }
}
