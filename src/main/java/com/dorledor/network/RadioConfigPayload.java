/*
 * Carries a tuning value and a transmit flag for a tuner, which is either the block at pos or,
 * when Y is -2048, the portable station the player is carrying.
 */
package com.dorledor.network;

import com.dorledor.CreateConnection;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: a tuner's frequency and transmit setting. */
public record RadioConfigPayload(BlockPos pos, float tune, boolean transmit) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RadioConfigPayload> TYPE =
            new CustomPacketPayload.Type<>(CreateConnection.id("radio_config"));

    public static final StreamCodec<ByteBuf, RadioConfigPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, RadioConfigPayload::pos,
            ByteBufCodecs.FLOAT, RadioConfigPayload::tune,
            ByteBufCodecs.BOOL, RadioConfigPayload::transmit,
            RadioConfigPayload::new);

    /**
     * Integer frequencies are widened to float, and a float holds every integer up to 16,777,216
     * exactly, so for example 1000 arrives as 1000.0.
     */
    public RadioConfigPayload(BlockPos pos, int frequency, boolean transmit) {
        this(pos, (float) frequency, transmit);
    }

    /**
     * Rounds the float tune to the nearest integer, with halves going up: 101.5 gives 102 and
     * 101.4 gives 101.
     */
    public int frequency() {
        return Math.round(tune);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
