/*
 * On the client, replaces a null result from StockKeeperRequestMenu.createOnClient with whatever
 * ClientRemoteStock.phantom(null) returns. This gives the menu a ticker when the loaded level
 * provides none.
 */
package com.dorledor.mixin;

import com.dorledor.client.ClientRemoteStock;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 客户端找不到库存方块实体时, 改用远程库存的虚拟实体.
 */
@Mixin(value = StockKeeperRequestMenu.class, remap = false)
public abstract class StockKeeperRequestMenuMixin {

    @Inject(method = "createOnClient(Lnet/minecraft/network/RegistryFriendlyByteBuf;)Lcom/simibubi/create/content/logistics/stockTicker/StockTickerBlockEntity;",
            at = @At("RETURN"), cancellable = true)
    private void create_connection$phantomTicker(RegistryFriendlyByteBuf extraData,
                                                  CallbackInfoReturnable<StockTickerBlockEntity> cir) {
        // Injected at RETURN, so the original lookup has already run; any non-null ticker it found
        // is kept as is.
        if (cir.getReturnValue() != null) return;
        // Unlike the stock response mixin, phantom is called here with null rather than a
        // position; if it also returns null, the original null stands.
        StockTickerBlockEntity phantom = ClientRemoteStock.phantom(null);
        if (phantom != null) cir.setReturnValue(phantom);
    }
}
