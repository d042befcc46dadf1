// Stand-in for Minecraft's net.minecraft.nbt.StringTag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public record StringTag(String value) implements Tag {
    /** valueOf */
    public static StringTag m_129297_(String value) { return new StringTag(value); }
    public BinaryTag nbt() { return StringBinaryTag.stringBinaryTag(value); }
    public Tag m_6426_() { return this; }
    public String m_7916_() { return value; }
}
