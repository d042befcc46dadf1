// Stand-in for Minecraft's net.minecraft.nbt.ListTag: a mutable list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public class ListTag extends ArrayList<Tag> implements Tag {
    public BinaryTag nbt() { return ListBinaryTag.from(stream().map(Tag::nbt).toList()); }

    public ListTag m_6426_() {
        ListTag t = new ListTag();
        forEach(e -> t.add(e.m_6426_()));
        return t;
    }

    /** The type id of the elements, 0 when empty. */
    public int elementType() { return isEmpty() ? 0 : get(0).nbt().type().id(); }
}
