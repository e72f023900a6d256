// Stand-in for Create: the stock keeper's ordering menu over a stock ticker.
package com.simibubi.create.content.logistics.stockTicker;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class StockKeeperRequestMenu extends AbstractContainerMenu {

    public StockTickerBlockEntity contentHolder;
    public Player player;

    public StockKeeperRequestMenu(int id, Inventory inventory, StockTickerBlockEntity be) {
        super(null, id);
        this.player = inventory.player;
        this.contentHolder = be;
    }

    /** Client side: extra data is showLock, locked, pos (as written by the opener). */
    public StockKeeperRequestMenu(int id, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        super(null, id);
        this.player = inventory.player;
        this.contentHolder = createOnClient(extraData);
    }

    protected StockTickerBlockEntity createOnClient(RegistryFriendlyByteBuf extraData) {
        extraData.readBoolean();
        extraData.readBoolean();
        BlockPos pos = extraData.readBlockPos();
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof StockTickerBlockEntity t ? t : null;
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
