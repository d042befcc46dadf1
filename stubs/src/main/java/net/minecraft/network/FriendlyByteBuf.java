// Stand-in for Minecraft's FriendlyByteBuf: a Netty buffer with length-prefixed strings and byte arrays.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public byte readByte() { return source.readByte(); }
    public boolean readBoolean() { return source.readBoolean(); }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    private int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    /** writeUtf: refused when longer than maxLength. */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // This stub throws IllegalArgumentException for a string over maxLength. Minecraft's
        // writeUtf throws Netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        return m_130087_(s.getBytes(StandardCharsets.UTF_8));
    }

    /** readUtf: refused when longer than maxLength. */
    public String m_130136_(int maxLength) {
        String s = new String(m_130101_(maxLength * 3), StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string is longer than " + maxLength);
        return s;
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readByteArray: refused when longer than maxSize. */
    public byte[] m_130101_(int maxSize) {
        int n = readVarInt();
        // An array that is too large, including the bytes behind readUtf, fails here with
        // IllegalStateException. Minecraft's FriendlyByteBuf throws Netty's DecoderException in
        // these cases.
        if (n > maxSize) throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + maxSize);
        byte[] bytes = new byte[n];
        source.readBytes(bytes);
        return bytes;
    }
}
