/*
 * Sends a block's stock data to the client as a position, a state id and an NBT compound.
 */
package com.dorledor.network;

import com.dorledor.CreateConnection;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: remote stock data for a block. */
public record RemoteTickerPayload(BlockPos pos, int stateId, CompoundTag tag) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RemoteTickerPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateConnection.id("remote_ticker"));

    /**
     * TRUSTED_COMPOUND_TAG reads the compound without the usual NBT size quota, so large stock
     * tags still decode, and this payload is registered only for the server-to-client direction.
     */
    public static final StreamCodec<ByteBuf, RemoteTickerPayload> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, RemoteTickerPayload::pos,
        ByteBufCodecs.VAR_INT, RemoteTickerPayload::stateId,
        ByteBufCodecs.TRUSTED_COMPOUND_TAG, RemoteTickerPayload::tag,
        RemoteTickerPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
