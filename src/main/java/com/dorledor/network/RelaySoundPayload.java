/*
 * Sends a sound for the client to play, with its category, a placement mode, a position and an
 * entity id, plus volume, pitch, a random seed and a radio flag.
 */
package com.dorledor.network;

import com.dorledor.CreateConnection;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Server to client: play a relayed sound at a position or on an entity. */
public record RelaySoundPayload(Holder<SoundEvent> sound, SoundSource category, int mode,
                                double x, double y, double z, int entityId,
                                float volume, float pitch, long seed, boolean radio)
    implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RelaySoundPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateConnection.id("relay_sound"));

    /**
     * The writer and reader must keep these eleven fields in the same order, because nothing on
     * the wire marks where one field ends and the next begins.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RelaySoundPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> {
            // The sound goes through SoundEvent's holder codec, which can carry either a
            // registered sound or a directly built one.
            SoundEvent.STREAM_CODEC.encode(buf, p.sound);
            // writeEnum sends the category's ordinal, which readEnum maps back by index, so both
            // sides need SoundSource in the same order.
            buf.writeEnum(p.category);
            buf.writeVarInt(p.mode);
            buf.writeDouble(p.x);
            buf.writeDouble(p.y);
            buf.writeDouble(p.z);
            buf.writeVarInt(p.entityId);
            buf.writeFloat(p.volume);
            buf.writeFloat(p.pitch);
            // The seed is sent as a full 8-byte long, so the client receives exactly the value the
            // server chose.
            buf.writeLong(p.seed);
            buf.writeBoolean(p.radio);
        },
        buf -> new RelaySoundPayload(
            SoundEvent.STREAM_CODEC.decode(buf), buf.readEnum(SoundSource.class),
            buf.readVarInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readVarInt(), buf.readFloat(), buf.readFloat(), buf.readLong(),
            buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
