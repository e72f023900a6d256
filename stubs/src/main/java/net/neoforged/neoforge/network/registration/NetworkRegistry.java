// Stand-in for NeoForge: the payload types registered per direction, with their stream codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }

    /** Payloads the server handles (sent by the client). */
    public static final Map<ResourceLocation, Registration<?>> SERVERBOUND = new LinkedHashMap<>();
    /** Payloads the client handles (sent by the server). */
    public static final Map<ResourceLocation, Registration<?>> CLIENTBOUND = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void add(Map<ResourceLocation, Registration<?>> map, Registration<T> r) {
        if (map.putIfAbsent(r.type().id(), r) != null)
            throw new IllegalStateException("Payload " + r.type().id() + " registered twice");
    }
}
