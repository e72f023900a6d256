/*
 * Carries a signaller's block position and whether its key is now down, encoded as the position
 * followed by a one-byte boolean.
 */
package com.dorledor.network;

import com.dorledor.CreateConnection;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: the Morse signaller's key was pressed or released. */
public record MorseSignalerPayload(BlockPos pos, boolean active) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MorseSignalerPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateConnection.id("morse_signaler"));

    /**
     * The order of fields in composite is the wire order, and the constructor receives them in
     * that same order, so a new field needs a codec and getter pair at the matching place.
     */
    public static final StreamCodec<ByteBuf, MorseSignalerPayload> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, MorseSignalerPayload::pos,
        ByteBufCodecs.BOOL, MorseSignalerPayload::active,
        MorseSignalerPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
