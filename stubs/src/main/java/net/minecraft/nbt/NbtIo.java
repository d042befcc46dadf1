// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: NBT files with a named root compound, gzip or plain,
// read and written by adventure-nbt. Data that does not parse fails with an IOException.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nullable;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.BinaryTagIO.Compression;
import net.kyori.adventure.nbt.CompoundBinaryTag;

public final class NbtIo {
    private NbtIo() {}

    private interface Read { CompoundBinaryTag read(BinaryTagIO.Reader r) throws IOException; }

    private static CompoundTag read(Read read) throws IOException {
        try {
            return (CompoundTag) Tag.of(read.read(BinaryTagIO.unlimitedReader()));
        } catch (RuntimeException e) {
            throw new IOException("Not an NBT compound: " + e, e);
        }
    }

    /** read(DataInput): uncompressed. */
    public static CompoundTag m_128928_(DataInput in) throws IOException { return read(r -> r.read(in)); }

    /** readCompressed(File) */
    public static CompoundTag m_128937_(File file) throws IOException {
        return read(r -> r.read(file.toPath(), Compression.GZIP));
    }

    /** readCompressed(InputStream) */
    public static CompoundTag m_128939_(InputStream in) throws IOException { return read(r -> r.read(in, Compression.GZIP)); }

    /** read(File): uncompressed, null when the file does not exist. */
    @Nullable
    public static CompoundTag m_128953_(File file) throws IOException {
        return file.exists() ? read(r -> r.read(file.toPath(), Compression.NONE)) : null;
    }

    /** writeCompressed(CompoundTag, OutputStream) */
    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
        BinaryTagIO.writer().write(tag.nbt(), out, Compression.GZIP);
    }
}
