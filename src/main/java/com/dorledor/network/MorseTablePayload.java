/*
 * Carries a table interaction as a position, an action code and a text, written in that order.
 */
package com.dorledor.network;

import com.dorledor.CreateConnection;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: an interaction with the Morse transmission table. */
public record MorseTablePayload(BlockPos pos, int action, String text) implements CustomPacketPayload {

    /**
     * Action codes are plain ints sent as VAR_INT, and the server hands them to the table
     * unchecked, so a new action needs a constant here and matching handling in the table.
     */
    public static final int ACTION_PUNCH = 0;
    public static final int ACTION_PLAY_STOP = 1;
    public static final int ACTION_TAKE_CARD = 2;

    public static final CustomPacketPayload.Type<MorseTablePayload> TYPE =
        new CustomPacketPayload.Type<>(CreateConnection.id("morse_table"));

    public static final StreamCodec<ByteBuf, MorseTablePayload> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, MorseTablePayload::pos,
        ByteBufCodecs.VAR_INT, MorseTablePayload::action,
        ByteBufCodecs.STRING_UTF8, MorseTablePayload::text,
        MorseTablePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
