/*
 * On the client, hands a stock response packet to the block entity returned by
 * ClientRemoteStock.phantom when the loaded level has no StockTickerBlockEntity at the packet's
 * position. If the level is absent, a real ticker is there, or phantom returns null, the original
 * handler runs untouched.
 */
package com.dorledor.mixin;

import com.dorledor.client.ClientRemoteStock;
import com.simibubi.create.content.logistics.stockTicker.LogisticalStockResponsePacket;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 客户端库存回包: 若目标位置没有库存方块实体, 交给远程库存的虚拟实体处理.
 */
@Mixin(value = LogisticalStockResponsePacket.class, remap = false)
public abstract class LogisticalStockResponsePacketMixin {

    @Inject(method = "handle(Lnet/minecraft/client/player/LocalPlayer;)V", at = @At("HEAD"), cancellable = true)
    private void create_connection$toPhantom(LocalPlayer player, CallbackInfo ci) {
        LogisticalStockResponsePacket self = (LogisticalStockResponsePacket) (Object) this;
        ClientLevel level = Minecraft.getInstance().level;
        // A real ticker at the position always takes precedence, so packets for loaded tickers are
        // never rerouted.
        if (level == null || level.getBlockEntity(self.pos()) instanceof StockTickerBlockEntity) return;
        StockTickerBlockEntity phantom = ClientRemoteStock.phantom(self.pos());
        if (phantom == null) return;
        phantom.receiveStockPacket(self.items(), self.lastPacket());
        // Cancelling comes last, so the original handler is skipped only once the items and the
        // lastPacket flag have reached the phantom.
        ci.cancel();
    }
}
