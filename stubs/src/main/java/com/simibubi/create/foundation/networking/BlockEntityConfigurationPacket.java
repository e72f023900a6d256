// Stand-in for Create: a client-to-server packet that applies settings to a nearby synced block entity.
package com.simibubi.create.foundation.networking;

import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * handle receives the ServerPlayer by a direct call instead of from a decoded network payload.
 */
public abstract class BlockEntityConfigurationPacket<BE extends SyncedBlockEntity> {

    protected final BlockPos pos;

    public BlockEntityConfigurationPacket(BlockPos pos) {
        this.pos = pos;
    }

    @SuppressWarnings("unchecked")
    public void handle(ServerPlayer player) {
        if (player == null || player.isSpectator())
            return;
        Level level = player.level();
        if (!level.isLoaded(pos) || !pos.closerThan(player.blockPosition(), maxRange()))
            return;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof SyncedBlockEntity synced) {
            applySettings(player, (BE) synced);
            if (!causeUpdate())
                return;
            synced.sendData();
            be.setChanged();
        }
    }

    protected int maxRange() {
        return 20;
    }

    protected abstract void applySettings(ServerPlayer player, BE be);

    protected boolean causeUpdate() {
        return true;
    }
}
