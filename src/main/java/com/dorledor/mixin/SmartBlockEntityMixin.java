/*
 * Widens SmartBlockEntity.canPlayerUse so that a server player whom RemoteStockKeeper.allows at a
 * stock ticker's position is accepted by that ticker. Other block entities, client-side players
 * and refusals leave the original check to decide.
 */
package com.dorledor.mixin;

import com.dorledor.compat.create.RemoteStockKeeper;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 远程库存: RemoteStockKeeper 允许的玩家可以使用库存方块实体.
 */
@Mixin(value = SmartBlockEntity.class, remap = false)
public abstract class SmartBlockEntityMixin {

    @Inject(method = "canPlayerUse(Lnet/minecraft/world/entity/player/Player;)Z", at = @At("HEAD"), cancellable = true)
    private void create_connection$remoteTicker(Player player, CallbackInfoReturnable<Boolean> cir) {
        // The mixin targets the shared base class, so the instanceof test is what limits the
        // override to stock tickers; it only ever forces true, never false.
        if ((Object) this instanceof StockTickerBlockEntity ticker
                && player instanceof ServerPlayer sp
                && RemoteStockKeeper.allows(sp, ticker.getBlockPos()))
            cir.setReturnValue(true);
    }
}
