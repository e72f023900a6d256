// Stand-in for NeoForge: sends payloads through an in-JVM transport (encode, decode, other side's handler).
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    /**
     * One sent payload: toServer, the player it came from (to server) or went to (to client), the payload as the
     * receiver decoded it, and whether a receiver got it (a client payload reaches only the local player's client).
     */
    public record Sent(boolean toServer, ServerPlayer player, CustomPacketPayload payload, boolean delivered) {
    }

    /** Every payload sent, in order; tests read and clear it. */
    public static final List<Sent> LOG = Collections.synchronizedList(new ArrayList<>());

    private PacketDistributor() {
    }

    /**
     * Here the payload is encoded, decoded and passed to the server handler before this call
     * returns, on the calling thread, as if a player picked from the current server had sent it;
     * NeoForge writes it to the client's connection and the server handles it later.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = localServerPlayer();
        send(true, sender, payload);
        for (CustomPacketPayload p : payloads)
            send(true, sender, p);
    }

    /**
     * This call is synchronous here as well, and the handler runs only for a player with a local
     * client; NeoForge sends the payload through that player's connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(false, player, payload);
        for (CustomPacketPayload p : payloads)
            send(false, player, p);
    }

    private static List<ServerPlayer> players() {
        MinecraftServer server = MinecraftServer.current();
        return server == null ? List.of() : new ArrayList<>(server.getPlayerList().getPlayers());
    }

    /** The server-side player of the local client: same UUID as Minecraft's player, else the single joined one. */
    private static ServerPlayer localServerPlayer() {
        List<ServerPlayer> all = players();
        for (ServerPlayer p : all)
            if (isLocal(p))
                return p;
        if (all.isEmpty())
            throw new IllegalStateException("sendToServer: no server with a joined player");
        return all.get(0);
    }

    private static boolean isLocal(ServerPlayer player) {
        return player.client() != null;
    }

    private static <T extends CustomPacketPayload> T roundTrip(NetworkRegistry.Registration<T> reg, CustomPacketPayload payload) {
        MinecraftServer server = MinecraftServer.current();
        RegistryAccess access = server != null ? server.registryAccess() : RegistryAccess.EMPTY;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        @SuppressWarnings("unchecked")
        T typed = (T) payload;
        reg.codec().encode(buf, typed);
        T decoded = reg.codec().decode(buf);
        if (buf.readableBytes() != 0)
            throw new IllegalStateException("Payload " + reg.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return decoded;
    }

    private static void send(boolean toServer, ServerPlayer player, CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        Map<ResourceLocation, NetworkRegistry.Registration<?>> map = toServer ? NetworkRegistry.SERVERBOUND : NetworkRegistry.CLIENTBOUND;
        NetworkRegistry.Registration<?> reg = map.get(id);
        if (reg == null)
            throw new IllegalStateException("Payload " + id + " has no " + (toServer ? "server" : "client") + " handler registered");
        deliver(reg, toServer, player, payload);
    }

    private static <T extends CustomPacketPayload> void deliver(NetworkRegistry.Registration<T> reg, boolean toServer,
            ServerPlayer player, CustomPacketPayload payload) {
        T decoded = roundTrip(reg, payload);
        boolean delivered = toServer || isLocal(player);
        LOG.add(new Sent(toServer, player, decoded, delivered));
        if (!delivered)
            return;
        Player receiver = toServer ? player : Minecraft.getInstance().player;
        reg.handler().handle(decoded, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
    }
}
