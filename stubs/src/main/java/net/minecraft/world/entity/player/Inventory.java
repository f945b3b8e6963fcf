package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

/** Stand-in for a player's inventory: 36 slots, null where empty, each holding up to 64 of one item. */
public class Inventory {
    public final ItemStack[] items = new ItemStack[36];

    /** Tops up the stacks of the same item, then fills empty slots; what does not fit stays in the given stack. True when any of it went in. */
    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        for (boolean emptySlots : new boolean[] {false, true}) {
            for (int slot = 0; slot < items.length && stack.m_41613_() > 0; slot++) {
                if (items[slot] == null ? emptySlots : !emptySlots && items[slot].item.equals(stack.item)) {
                    if (items[slot] == null) {
                        items[slot] = new ItemStack(stack.item, 0);
                    }
                    int moved = Math.min(stack.m_41613_(), 64 - items[slot].m_41613_());
                    items[slot].m_41764_(items[slot].m_41613_() + moved);
                    stack.m_41764_(stack.m_41613_() - moved);
                }
            }
        }
        return stack.m_41613_() < before;
    }
}
