/*
 * Carries a telephone screen action to the server as a position, an action code and a short string
 * argument.
 */
package com.dorledor.network;

import com.dorledor.CreateConnection;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client to server: an interaction with the telephone screen. */
public record PhoneActionPayload(BlockPos pos, int action, String arg) implements CustomPacketPayload {

    /**
     * These are the codes the server switch in ConnectionNetwork dispatches on, and a code with no
     * case there is ignored.
     */
    public static final int DIAL = 0;
    public static final int ANSWER = 1;
    public static final int HANGUP = 2;
    public static final int SET_NUMBER = 3;
    public static final int TOGGLE_SPEAKER = 4;
    public static final int CLOSE = 5;

    public static final CustomPacketPayload.Type<PhoneActionPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateConnection.id("phone_action"));

    /**
     * The argument is capped at 16 characters by stringUtf8(16), so a longer dial or number string
     * fails to encode or decode instead of arriving cut short.
     */
    public static final StreamCodec<ByteBuf, PhoneActionPayload> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, PhoneActionPayload::pos,
        ByteBufCodecs.VAR_INT, PhoneActionPayload::action,
        ByteBufCodecs.stringUtf8(16), PhoneActionPayload::arg,
        PhoneActionPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
