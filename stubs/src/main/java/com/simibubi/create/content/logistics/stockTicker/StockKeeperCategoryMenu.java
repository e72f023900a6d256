// Stand-in for Create: the stock keeper's category configuration menu.
package com.simibubi.create.content.logistics.stockTicker;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Built with no menu type and no slots, unlike Create's registered category menu.
 */
public class StockKeeperCategoryMenu extends AbstractContainerMenu {

    public StockTickerBlockEntity contentHolder;

    public StockKeeperCategoryMenu(int id, Inventory inventory, StockTickerBlockEntity be) {
        super(null, id);
        this.contentHolder = be;
    }

    @Override
    public boolean stillValid(Player player) {
        return contentHolder != null && contentHolder.canPlayerUse(player);
    }
}
