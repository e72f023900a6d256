/*
 * Holds one client-only stock ticker block entity rebuilt from each RemoteTickerPayload, and
 * answers whether a given position or block entity refers to it.
 */
package com.dorledor.client;

import com.dorledor.network.RemoteTickerPayload;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public final class ClientRemoteStock {
    @Nullable
    private static StockTickerBlockEntity phantom;

    private ClientRemoteStock() {
    }

    public static void onPayload(RemoteTickerPayload p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // A fresh instance is built from the payload's position and block state id, filled from
        // the update tag, and then replaces the previous phantom.
        StockTickerBlockEntity be = new StockTickerBlockEntity(AllBlockEntityTypes.STOCK_TICKER.get(), p.pos(), Block.stateById(p.stateId()));
        be.setLevel(mc.level);
        be.handleUpdateTag(p.tag(), mc.level.registryAccess());
        phantom = be;
    }

    @Nullable
    public static StockTickerBlockEntity phantom(@Nullable BlockPos pos) {
        // A null pos returns the phantom wherever it is; otherwise the phantom is returned only
        // when the positions match.
        return phantom != null && (pos == null || phantom.getBlockPos().equals(pos)) ? phantom : null;
    }

    public static boolean isRemote(@Nullable StockTickerBlockEntity be) {
        // Matches by position only, so a real ticker at the phantom's position also counts as
        // remote.
        return be != null && phantom != null && phantom.getBlockPos().equals(be.getBlockPos());
    }
}
