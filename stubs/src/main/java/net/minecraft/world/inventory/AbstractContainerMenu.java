// Stand-in for Minecraft: an open container menu (slots and the carried stack; no GUI).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() { return carried; }

    /**
     * The host's pick-up click on a slot (button 0 left, 1 right): the carried item's overrideStackedOnOther,
     * then the slot item's overrideOtherStackedOnMe; otherwise the carried stack picks up, places or swaps.
     */
    public void clicked(int slotId, int button, Player player) {
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        if (carried.getItem().overrideStackedOnOther(carried, slot, action, player)
                || inSlot.getItem().overrideOtherStackedOnMe(inSlot, carried, slot, action, player, new SlotAccess() {})) return;
        if (carried.isEmpty()) {
            carried = inSlot.split(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
        } else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
            ItemStack moved = carried.split(Math.min(button == 0 ? carried.getCount() : 1, carried.getMaxStackSize() - inSlot.getCount()));
            if (inSlot.isEmpty()) slot.set(moved);
            else inSlot.grow(moved.getCount());
        } else {
            slot.set(carried);
            carried = inSlot;
        }
    }

    /** On close a carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }
}
