/*
 * Describes one music start or stop sent to clients, identified by a string key, together with a
 * sound id, a placement mode, a position, an entity id, a volume and a radio flag.
 */
package com.dorledor.network;

import com.dorledor.CreateConnection;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: start or stop keyed music. */
public record MusicRelayPayload(String key, boolean start, ResourceLocation sound, int mode, double x, double y,
                                double z, int entityId, float volume, boolean radio)
    implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MusicRelayPayload> TYPE =
        new CustomPacketPayload.Type<>(CreateConnection.id("music_relay"));

    /**
     * The writer and reader must list all ten fields in the same order, because the buffer carries
     * no field names, and swapping two lines on one side shifts every field after them. Every
     * field is written even for a stop, so sound must be non-null then as well, since writing it
     * calls toString on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MusicRelayPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> {
            buf.writeUtf(p.key);
            buf.writeBoolean(p.start);
            buf.writeResourceLocation(p.sound);
            buf.writeVarInt(p.mode);
            buf.writeDouble(p.x);
            buf.writeDouble(p.y);
            buf.writeDouble(p.z);
            buf.writeVarInt(p.entityId);
            buf.writeFloat(p.volume);
            buf.writeBoolean(p.radio);
        },
        buf -> new MusicRelayPayload(
            buf.readUtf(), buf.readBoolean(), buf.readResourceLocation(),
            buf.readVarInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readVarInt(), buf.readFloat(), buf.readBoolean()));

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
