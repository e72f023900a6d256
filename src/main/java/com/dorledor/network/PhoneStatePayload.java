/*
 * Sends a telephone's full displayed state to the client: its number, status and kind codes, peer,
 * speaker, power and edit flags, a message component and whether the screen is open.
 */
package com.dorledor.network;

import com.dorledor.CreateConnection;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server to client: the state of a telephone. */
public record PhoneStatePayload(BlockPos pos, String number, int status, String peer, int kind,
                                boolean speaker, boolean powered, boolean canEdit, Component message,
                                boolean open)
    implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PhoneStatePayload> TYPE =
        new CustomPacketPayload.Type<>(CreateConnection.id("phone_state"));

    /**
     * The writer and reader must keep the same field order. Number and peer are limited to 8
     * characters on both sides, because writeUtf throws on a longer string and readUtf rejects
     * one, so callers must keep them within that length.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PhoneStatePayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> {
            buf.writeBlockPos(p.pos);
            buf.writeUtf(p.number, 8);
            buf.writeVarInt(p.status);
            buf.writeUtf(p.peer, 8);
            buf.writeVarInt(p.kind);
            buf.writeBoolean(p.speaker);
            buf.writeBoolean(p.powered);
            buf.writeBoolean(p.canEdit);
            // The message uses the registry-aware component codec, which is why this codec is
            // built on RegistryFriendlyByteBuf.
            ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, p.message);
            buf.writeBoolean(p.open);
        },
        buf -> new PhoneStatePayload(
            buf.readBlockPos(), buf.readUtf(8), buf.readVarInt(), buf.readUtf(8),
            buf.readVarInt(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
            ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf), buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
