// Stand-in for Create: server-to-client chunk of a stock ticker's item summary.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

/**
 * Handled by a direct call, not by network delivery; each chunk goes to the loaded ticker at pos.
 */
public record LogisticalStockResponsePacket(boolean lastPacket, BlockPos pos, List<BigItemStack> items) {

    public void handle(LocalPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getBlockEntity(pos) instanceof StockTickerBlockEntity ticker)
            ticker.receiveStockPacket(items, lastPacket);
    }
}
