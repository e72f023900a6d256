// Stand-in for Create: the stock keeper's category configuration menu.
package com.simibubi.create.content.logistics.stockTicker;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class StockKeeperCategoryMenu extends AbstractContainerMenu {

    public StockTickerBlockEntity contentHolder;

    public StockKeeperCategoryMenu(int id, Inventory inventory, StockTickerBlockEntity be) {
        super(null, id);
        this.contentHolder = be;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return contentHolder != null && contentHolder.canPlayerUse(player);
    }
}
