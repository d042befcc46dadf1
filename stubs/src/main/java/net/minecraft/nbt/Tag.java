// Stand-in for Minecraft's net.minecraft.nbt.Tag: one NBT value. The binary format is adventure-nbt's.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public interface Tag {

    /** This value as an adventure-nbt tag, which reads and writes the binary format. */
    BinaryTag nbt();

    /** copy */
    Tag m_6426_();

    /** getAsString: the text of a string tag, the text form of any other. */
    default String m_7916_() { return nbt().toString(); }

    /** Our mutable tag for a tag that adventure-nbt read. */
    static Tag of(BinaryTag b) {
        if (b instanceof CompoundBinaryTag c) {
            CompoundTag t = new CompoundTag();
            c.forEach(e -> t.m_128365_(e.getKey(), of(e.getValue())));
            return t;
        }
        if (b instanceof ListBinaryTag l) {
            ListTag t = new ListTag();
            l.forEach(e -> t.add(of(e)));
            return t;
        }
        if (b instanceof StringBinaryTag s) return StringTag.m_129297_(s.value());
        return new ValueTag(b);
    }
}
