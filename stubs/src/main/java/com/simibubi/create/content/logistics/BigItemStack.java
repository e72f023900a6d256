// Stand-in for Create: an item stack with a count beyond the stack size.
package com.simibubi.create.content.logistics;

import net.minecraft.world.item.ItemStack;

public class BigItemStack {
    public ItemStack stack;
    public int count;

    public BigItemStack(ItemStack stack, int count) {
        this.stack = stack;
        this.count = count;
    }

    public BigItemStack(ItemStack stack) {
        this(stack, stack.getCount());
    }

    @Override
    public String toString() {
        return count + "x" + stack;
    }
}
