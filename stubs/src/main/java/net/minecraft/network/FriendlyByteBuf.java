// Stand-in for Minecraft 1.20.1's net.minecraft.network.FriendlyByteBuf, written for this project from the mod's calls.
// It wraps a netty ByteBuf (the real package) instead of extending it.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf m_130064_(BlockPos pos) { buf.writeLong(pos.m_121878_()); return this; }

    public BlockPos m_130135_() { return BlockPos.m_122022_(buf.readLong()); }

    /** writeVarInt: 7 bits a byte, high bit = more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        return this;
    }

    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return v;
    }

    /**
     * No length check here, unlike the game's writeUtf, which refuses a string over 32767 chars.
     */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        int len = m_130242_();
        // The cap here is four bytes per char and throws IllegalStateException; the game allows
        // three per char, throws DecoderException and also refuses a negative length.
        if (len > maxLength * 4) throw new IllegalStateException("String too long: " + len + " bytes");
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength);
        return s;
    }

    public ByteBuf writeBoolean(boolean v) { return buf.writeBoolean(v); }

    public boolean readBoolean() { return buf.readBoolean(); }

    public ByteBuf writeFloat(float v) { return buf.writeFloat(v); }

    public float readFloat() { return buf.readFloat(); }

    public ByteBuf writeDouble(double v) { return buf.writeDouble(v); }

    public double readDouble() { return buf.readDouble(); }

    public ByteBuf writeLong(long v) { return buf.writeLong(v); }

    public long readLong() { return buf.readLong(); }

    /** Host: the bytes not read yet. */
    public byte[] readAllBytes() {
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }
}
