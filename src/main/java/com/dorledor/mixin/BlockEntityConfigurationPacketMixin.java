/*
 * Applies Create's block-entity configuration packet directly on the server when
 * RemoteStockKeeper.allows the sender at the packet's position. It copies the packet's own
 * apply-and-update steps through the shadowed members. Whenever a check fails, the injection
 * returns without cancelling, and the original handle body runs as usual.
 */
package com.dorledor.mixin;

import com.dorledor.compat.create.RemoteStockKeeper;
import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;
import com.simibubi.create.foundation.networking.BlockEntityConfigurationPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 远程库存: 若 RemoteStockKeeper 允许该玩家远程访问, 直接在服务器上应用配置包.
 */
@Mixin(value = BlockEntityConfigurationPacket.class, remap = false)
public abstract class BlockEntityConfigurationPacketMixin {

    /**
     * Shadows the packet's own position field, so the checks and the lookup use the same
     * coordinates the packet carries.
     */
    @Shadow
    @Final
    protected BlockPos pos;

    @Shadow
    protected abstract void applySettings(ServerPlayer sender, SyncedBlockEntity be);

    @Shadow
    protected abstract boolean causeUpdate();

    @Inject(method = "handle(Lnet/minecraft/server/level/ServerPlayer;)V", at = @At("HEAD"), cancellable = true)
    private void create_connection$remoteStock(ServerPlayer sender, CallbackInfo ci) {
        // A null sender, a spectator, a refusal from RemoteStockKeeper.allows, an unloaded
        // position or a block entity that is not a SyncedBlockEntity each return without
        // cancelling, leaving the packet to the original handler.
        if (sender == null || sender.isSpectator() || !RemoteStockKeeper.allows(sender, this.pos)) return;
        Level level = sender.level();
        if (!level.isLoaded(this.pos)) return;
        if (!(level.getBlockEntity(this.pos) instanceof SyncedBlockEntity be)) return;
        // Cancelling only after every check has passed means the original handle is skipped
        // exactly when the settings are applied here.
        ci.cancel();
        this.applySettings(sender, be);
        // sendData and setChanged are called only when the packet's causeUpdate returns true.
        if (this.causeUpdate()) {
            be.sendData();
            be.setChanged();
        }
    }
}
