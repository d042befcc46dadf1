// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: mutable named tags, with Minecraft's type ids.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ByteArrayBinaryTag;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.IntArrayBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.LongBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class CompoundTag implements Tag {
    /**
     * Keys come back in the order they were first put here. Minecraft's CompoundTag keeps its tags
     * in a HashMap, so its key order follows hashing.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundBinaryTag nbt() {
        CompoundBinaryTag.Builder b = CompoundBinaryTag.builder();
        tags.forEach((k, v) -> b.put(k, v.nbt()));
        return b.build();
    }

    public CompoundTag m_6426_() {
        CompoundTag t = new CompoundTag();
        tags.forEach((k, v) -> t.tags.put(k, v.m_6426_()));
        return t;
    }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public Tag get(String key) { return tags.get(key); }
    public boolean isEmpty() { return tags.isEmpty(); }

    /** put; a null value is refused, as Forge does. */
    @Nullable
    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    private void value(String key, BinaryTag b) { tags.put(key, new ValueTag(b)); }

    public void m_128347_(String key, double v) { value(key, DoubleBinaryTag.doubleBinaryTag(v)); }
    public void m_128356_(String key, long v) { value(key, LongBinaryTag.longBinaryTag(v)); }
    public void m_128405_(String key, int v) { value(key, IntBinaryTag.intBinaryTag(v)); }
    public void m_128379_(String key, boolean v) { value(key, ByteBinaryTag.byteBinaryTag((byte) (v ? 1 : 0))); }
    public void m_128382_(String key, byte[] v) { value(key, ByteArrayBinaryTag.byteArrayBinaryTag(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }

    /** putUUID: an int array of four. */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        value(key, IntArrayBinaryTag.intArrayBinaryTag((int) (m >> 32), (int) m, (int) (l >> 32), (int) l));
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof ValueTag v && v.nbt() instanceof IntArrayBinaryTag a && a.size() == 4;
    }

    public UUID getUUID(String key) {
        int[] a = ((IntArrayBinaryTag) tags.get(key).nbt()).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type): 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        return type == 99 ? t.nbt() instanceof NumberBinaryTag : t.nbt().type().id() == type;
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        // Tests the full number, so an int of 256 or a double of 0.5 reads as true here.
        // Minecraft's getBoolean casts the value to a byte first (getByte), and both of those give
        // false there.
        return tags.get(key) instanceof ValueTag v && v.nbt() instanceof NumberBinaryTag n && n.doubleValue() != 0;
    }

    /** getString: "" when missing or not a string. */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    /** getByteArray: empty when missing. */
    public byte[] m_128463_(String key) {
        return tags.get(key) instanceof ValueTag v && v.nbt() instanceof ByteArrayBinaryTag a ? a.value() : new byte[0];
    }

    /** getCompound: a new detached compound when missing. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getList: a new empty list when missing or of another element type. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString(nbt());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
