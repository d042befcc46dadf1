// Stand-in for Minecraft's player Inventory: 36 slots and the off-hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[36];
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    /** add: merges into like stacks, then fills empty slots; the argument shrinks by what was taken. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack s : items) {
            if (!s.isEmpty() && ItemStack.isSameItemSameTags(s, stack)) {
                int n = Math.min(stack.m_41613_(), s.getMaxStackSize() - s.m_41613_());
                s.grow(n);
                stack.m_41774_(n);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                items[i] = stack.m_255036_(stack.m_41613_());
                stack.m_41774_(stack.m_41613_());
            }
        }
        return stack.isEmpty();
    }
}
