// Stand-in for Minecraft's number and array tags (ByteTag, IntTag, LongTag, DoubleTag, IntArrayTag, ...),
// which the mod never names: one immutable adventure-nbt value.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.BinaryTag;

record ValueTag(BinaryTag nbt) implements Tag {
    public Tag m_6426_() { return this; }
}
