// Stand-in for Simple Voice Chat: an in-JVM voice server that runs plugins, posts events, and records
// the volume categories registered and the sound packets sent.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.packets.EntitySoundPacket;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import de.maxhenkel.voicechat.api.packets.SoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

/**
 * Runs a voice server inside the JVM. Events posted through post or speak reach the listeners
 * registered for their class, and registered categories and sent sound packets are kept in public
 * lists. Connections are made up from the server's player list plus the connected set.
 */
public class StandInVoicechat implements VoicechatServerApi, EventRegistration {

    public record Sent(UUID receiver, SoundPacket packet) {
    }

    private record Listener(Class<?> type, Consumer<Object> action) {
    }

    public final List<VolumeCategory> categories = new ArrayList<>();
    public final List<Sent> sent = new ArrayList<>();
    /** Players with a voice connection besides those on the server's player list. */
    public final Set<UUID> connected = new HashSet<>();
    public final Set<UUID> inGroup = new HashSet<>();
    public double voiceChatDistance = 48;
    private final List<Listener> listeners = new ArrayList<>();

    public void stop() {
        post(new VoicechatServerStoppedEvent(this));
    }

    /** Delivers the event to every listener registered for its class, in registration order. */
    public <T extends Event> T post(T event) {
        for (Listener l : new ArrayList<>(listeners))
            if (l.type().isInstance(event))
                l.action().accept(event);
        return event;
    }

    /** A player speaks: posts a MicrophonePacketEvent from their connection. */
    public MicrophonePacketEvent speak(UUID speaker, byte[] opusData, boolean whispering) {
        // Posted synchronously on the caller's thread; Simple Voice Chat raises this event when a
        // client's microphone packet reaches the voice server.
        return post(new MicrophonePacketEvent(this, getConnectionOf(speaker), new Mic(opusData, whispering)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
        listeners.add(new Listener(eventClass, e -> onEvent.accept((T) e)));
    }

    @Override
    public VolumeCategory.Builder volumeCategoryBuilder() {
        return new Category(null, null, null, null, null);
    }

    @Override
    public void registerVolumeCategory(VolumeCategory category) {
        categories.removeIf(c -> c.getId().equals(category.getId()));
        categories.add(category);
    }

    @Override
    public double getVoiceChatDistance() {
        // A settable field here; Simple Voice Chat returns the range configured on its server.
        return voiceChatDistance;
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new Pos(x, y, z);
    }

    /** Players on the server's player list (or in connected) have a connection. */
    @Override
    public VoicechatConnection getConnectionOf(UUID uuid) {
        MinecraftServer server = MinecraftServer.current();
        Object player = server == null || uuid == null ? null : server.getPlayerList().getPlayer(uuid);
        if (player == null && !connected.contains(uuid))
            return null;
        return new Connection(new Player(uuid), inGroup.contains(uuid));
    }

    @Override
    public void sendEntitySoundPacketTo(VoicechatConnection connection, EntitySoundPacket packet) {
        // Only recorded in sent, as with the two methods below; Simple Voice Chat transmits the
        // audio to the receiver's client.
        sent.add(new Sent(connection.getPlayer().getUuid(), packet));
    }

    @Override
    public void sendLocationalSoundPacketTo(VoicechatConnection connection, LocationalSoundPacket packet) {
        sent.add(new Sent(connection.getPlayer().getUuid(), packet));
    }

    @Override
    public void sendStaticSoundPacketTo(VoicechatConnection connection, StaticSoundPacket packet) {
        sent.add(new Sent(connection.getPlayer().getUuid(), packet));
    }

    private record Pos(double getX, double getY, double getZ) implements Position {
    }

    private record Player(UUID getUuid) implements ServerPlayer {
    }

    private record Connection(ServerPlayer getPlayer, boolean isInGroup) implements VoicechatConnection {
    }

    /** Immutable category; the builder methods return changed copies. */
    private record Category(String getId, String getName, String getNameTranslationKey, String getDescription,
                            String getDescriptionTranslationKey) implements VolumeCategory, VolumeCategory.Builder {
        public Category setId(String v) { return new Category(v, getName, getNameTranslationKey, getDescription, getDescriptionTranslationKey); }

        public Category setName(String v) { return new Category(getId, v, getNameTranslationKey, getDescription, getDescriptionTranslationKey); }

        public Category setNameTranslationKey(String v) { return new Category(getId, getName, v, getDescription, getDescriptionTranslationKey); }

        public Category setDescription(String v) { return new Category(getId, getName, getNameTranslationKey, v, getDescriptionTranslationKey); }

        public Category setDescriptionTranslationKey(String v) { return new Category(getId, getName, getNameTranslationKey, getDescription, v); }

        public Category build() { return this; }
    }

    private record Mic(byte[] getOpusEncodedData, boolean isWhispering) implements MicrophonePacket {
        public Sound entitySoundPacketBuilder() { return new Sound("entity", getOpusEncodedData); }

        public Sound locationalSoundPacketBuilder() { return new Sound("locational", getOpusEncodedData); }

        public Sound staticSoundPacketBuilder() { return new Sound("static", getOpusEncodedData); }
    }

    /** One packet (and builder) class for the three kinds; kind names the builder that made it. */
    public static final class Sound implements EntitySoundPacket, LocationalSoundPacket, StaticSoundPacket,
            EntitySoundPacket.Builder, LocationalSoundPacket.Builder, StaticSoundPacket.Builder {
        public final String kind;
        private final byte[] data;
        private UUID channelId, entityUuid;
        private String category;
        private float distance;
        private Position position;

        Sound(String kind, byte[] data) {
            this.kind = kind;
            this.data = data;
        }

        public byte[] getOpusEncodedData() { return data; }

        public String getCategory() { return category; }

        public UUID getEntityUuid() { return entityUuid; }

        public float getDistance() { return distance; }

        public Sound channelId(UUID v) { channelId = v; return this; }

        public Sound category(String v) { category = v; return this; }

        public Sound entityUuid(UUID v) { entityUuid = v; return this; }

        public Sound distance(float v) { distance = v; return this; }

        public Sound position(Position v) { position = v; return this; }

        public Sound build() { return this; }

        @Override
        public String toString() {
            return kind + "[channel=" + channelId + ", category=" + category + ", entity=" + entityUuid
                    + ", distance=" + distance + ", position=" + position + "]";
        }
    }
}
