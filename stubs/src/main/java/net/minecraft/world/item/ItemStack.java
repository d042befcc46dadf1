// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }

    /** getItem: null for an empty stack. */
    @Nullable
    public Item m_41720_() { return isEmpty() ? null : item; }
    /** getCount */
    public int m_41613_() { return isEmpty() ? 0 : count; }
    public int getMaxStackSize() { return item == null ? 64 : item.getMaxStackSize(); }
    public void grow(int n) { count += n; }
    /** shrink */
    public void m_41774_(int n) { count -= n; }

    /** copyWithCount: tag included; EMPTY for an empty stack. */
    public ItemStack m_255036_(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.tag = tag == null ? null : tag.m_6426_();
        return s;
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** removeTagKey: the tag is dropped when it is left empty. */
    public void m_41749_(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.isEmpty()) tag = null;
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.item == b.item && Objects.equals(a.tag == null ? null : a.tag.nbt(), b.tag == null ? null : b.tag.nbt());
    }
}
