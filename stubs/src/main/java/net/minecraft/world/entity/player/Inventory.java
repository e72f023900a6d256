// Stand-in for Minecraft: the player's 36 main slots (0-8 hotbar), then 4 armour slots, then the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    /** The host's NonNullList; here fixed-size lists filled with EMPTY. */
    public final List<ItemStack> items = slots(INVENTORY_SIZE), armor = slots(4), offhand = slots(1);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> slots(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.EMPTY);
        return Arrays.asList(a);
    }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    @Override
    public int getContainerSize() { return 41; }

    @Override
    public ItemStack getItem(int i) {
        return i < 36 ? items.get(i) : i < 40 ? armor.get(i - 36) : i == 40 ? offhand.get(0) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int i, ItemStack stack) {
        if (i < 36) items.set(i, stack);
        else if (i < 40) armor.set(i - 36, stack);
        else if (i == 40) offhand.set(0, stack);
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < 41; i++) setItem(i, ItemStack.EMPTY);
    }

    public int getFreeSlot() {
        for (int i = 0; i < 36; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** Merges into matching stacks (selected, off hand, then main), then empty main slots; the given stack shrinks. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int[] order = new int[37];
        order[0] = selected;
        order[1] = 40;
        for (int i = 0, n = 2; i < 36; i++) if (i != selected) order[n++] = i;
        for (int i : order) {
            ItemStack in = getItem(i);
            if (!in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && in.getCount() < in.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                in.grow(move);
                stack.shrink(move);
                if (stack.isEmpty()) return true;
            }
        }
        for (int i = getFreeSlot(); i >= 0 && !stack.isEmpty(); i = getFreeSlot())
            items.set(i, stack.split(stack.getMaxStackSize()));
        if (stack.isEmpty()) return true;
        if (player.hasInfiniteMaterials()) stack.setCount(0);
        return stack.isEmpty();
    }

    /** Adds the stack; what does not fit is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty() && !player.level().isClientSide)
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack.copyAndClear()));
    }

    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < 41; i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }

    /** inventoryTick for every stack; only the selected hotbar slot counts as selected. */
    public void tick() {
        // Selected is tested against the overall index, so only a main slot can count as selected;
        // Minecraft's tick compares each compartment's own index, so the armour slot and off-hand
        // slot with the selected number also tick as selected.
        for (int i = 0; i < 41; i++)
            if (!getItem(i).isEmpty()) getItem(i).inventoryTick(player.level(), player, i < 36 ? i : i < 40 ? i - 36 : 0, i == selected);
    }
}
