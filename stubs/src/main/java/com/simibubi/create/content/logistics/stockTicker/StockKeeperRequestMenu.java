// Stand-in for Create: the stock keeper's ordering menu over a stock ticker.
package com.simibubi.create.content.logistics.stockTicker;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * The client looks the ticker up by position; if none is loaded, stillValid fails.
 */
public class StockKeeperRequestMenu extends AbstractContainerMenu {

    public static final MenuType<StockKeeperRequestMenu> TYPE = new MenuType<>(StockKeeperRequestMenu::new);

    public StockTickerBlockEntity contentHolder;

    public StockKeeperRequestMenu(int id, Inventory inventory, StockTickerBlockEntity be) {
        super(TYPE, id);
        this.contentHolder = be;
    }

    /** The client's menu, over the ticker that the server's extra data names. */
    public StockKeeperRequestMenu(int id, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        super(TYPE, id);
        this.contentHolder = createOnClient(extraData);
    }

    protected StockTickerBlockEntity createOnClient(RegistryFriendlyByteBuf extraData) {
        // Both flags are read only to reach the position; Create stores them on the menu.
        extraData.readBoolean();
        extraData.readBoolean();
        BlockPos pos = extraData.readBlockPos();
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof StockTickerBlockEntity t ? t : null;
    }

    @Override
    public boolean stillValid(Player player) {
        return contentHolder != null && contentHolder.canPlayerUse(player);
    }
}
