/*
 * Bridges Simple Voice Chat into the mod's phone and radio audio routing. The start and stop
 * events set and clear a shared api reference, copy the voice distance into AudioRouter and
 * register phone and radio volume categories. onMicrophone then takes each microphone packet,
 * first handling a megaphone broadcast and then resending the packet along every sink that
 * AudioRouter.voiceRoute returns. The sink kind picks a static, entity or locational packet, and
 * sendTo delivers entity and locational packets to that sink's listeners.
 */
package com.dorledor.compat.voicechat;

import com.dorledor.CreateConnection;
import com.dorledor.audio.AudioRouter;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.packets.EntitySoundPacket;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

@ForgeVoicechatPlugin
public class ConnectionVoicePlugin implements VoicechatPlugin {

    /**
     * Volatile so a value written by the start or stop events is seen by microphone handling on
     * any thread. It is null whenever no voice chat server is running.
     */
    private static volatile VoicechatServerApi api;

    public static final String CATEGORY_PHONE = "connection_phone";
    public static final String CATEGORY_RADIO = "connection_radio";

    @Override
    public String getPluginId() {
        return "create_connection";
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class, e -> {
            api = e.getVoicechat();
            AudioRouter.voiceDistance = api.getVoiceChatDistance();
            // These category ids are attached to each forwarded packet below, so phone and radio
            // voices get separate volume categories.
            api.registerVolumeCategory(api.volumeCategoryBuilder().setId(CATEGORY_PHONE)
                    .setName("Телефон").setNameTranslationKey("create_connection.voice.phone")
                    .setDescription("Голос собеседника по телефону")
                    .setDescriptionTranslationKey("create_connection.voice.phone.desc").build());
            api.registerVolumeCategory(api.volumeCategoryBuilder().setId(CATEGORY_RADIO)
                    .setName("Рация").setNameTranslationKey("create_connection.voice.radio")
                    .setDescription("Голоса из раций и радиодинамиков")
                    .setDescriptionTranslationKey("create_connection.voice.radio.desc").build());
            CreateConnection.LOGGER.info("Simple Voice Chat найден: голос по телефону и рации включён");
        });
        // Clearing the reference makes onMicrophone ignore packets after the voice server stops.
        registration.registerEvent(VoicechatServerStoppedEvent.class, e -> api = null);
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophone);
    }

    private void onMicrophone(MicrophonePacketEvent event) {
        // Reads the volatile field once, so the null check and every later use see the same
        // instance.
        VoicechatServerApi server = api;
        VoicechatConnection sender = event.getSenderConnection();
        if (server == null || sender == null) {
            return;
        }
        UUID speaker = sender.getPlayer().getUuid();
        MicrophonePacket packet = event.getPacket();

        List<UUID> loud = AudioRouter.megaphoneListeners(speaker);
        // The megaphone applies only when someone is listening, the speaker is not in a group and
        // not whispering. Cancelling the event replaces normal proximity delivery with a
        // longer-range entity packet.
        if (!loud.isEmpty() && !sender.isInGroup() && !packet.isWhispering()) {
            event.cancel();
            // A name-based UUID built from the speaker and a fixed suffix gives each speaker one
            // stable channel, so successive packets continue the same stream.
            UUID channel = UUID.nameUUIDFromBytes(
                    (speaker + "|megaphone").getBytes(StandardCharsets.UTF_8));
            EntitySoundPacket out = packet.entitySoundPacketBuilder()
                    .entityUuid(speaker)
                    .distance((float) AudioRouter.megaphoneRange())
                    .channelId(channel)
                    .build();
            for (UUID listener : loud) {
                // Speakers never receive their own voice back, and listeners without a voice
                // connection are skipped.
                if (listener.equals(speaker)) {
                    continue;
                }
                VoicechatConnection to = server.getConnectionOf(listener);
                if (to != null) {
                    server.sendEntitySoundPacketTo(to, out);
                }
            }
        }

        // Routing still runs after a megaphone cancel, so one packet can go out both ways.
        List<AudioRouter.Sink> route = AudioRouter.voiceRoute(speaker);
        if (route.isEmpty()) {
            return;
        }

        for (AudioRouter.Sink sink : route) {
            // The channel depends on speaker and sink key, so the same speaker heard through two
            // radios gets two separate streams.
            UUID channel = UUID.nameUUIDFromBytes(
                    (speaker + "|" + sink.key()).getBytes(StandardCharsets.UTF_8));
            String category = AudioRouter.isPhoneSink(sink) ? CATEGORY_PHONE : CATEGORY_RADIO;
            switch (sink.kind()) {
                case STATIC -> {
                    // Static sound goes only to sink.player(), with no position. The sink's
                    // listener list is not used here.
                    VoicechatConnection to = server.getConnectionOf(sink.player());
                    if (to != null) {
                        server.sendStaticSoundPacketTo(to, packet.staticSoundPacketBuilder()
                                .channelId(channel)
                                .category(category)
                                .build());
                    }
                }
                case ENTITY -> {
                    // Entity sound is anchored on the sink.player() entity with the sink's
                    // distance, then sent to each listener.
                    EntitySoundPacket out = packet.entitySoundPacketBuilder()
                            .entityUuid(sink.player())
                            .distance(sink.distance())
                            .channelId(channel)
                            .category(category)
                            .build();
                    sendTo(server, sink, speaker, out, null);
                }
                case LOCATIONAL -> {
                    // Locational sound plays at sink.pos() with the sink's distance.
                    LocationalSoundPacket out = packet.locationalSoundPacketBuilder()
                            .position(server.createPosition(sink.pos().x, sink.pos().y, sink.pos().z))
                            .distance(sink.distance())
                            .channelId(channel)
                            .category(category)
                            .build();
                    sendTo(server, sink, speaker, null, out);
                }
            }
        }
    }

    /**
     * Each caller passes exactly one packet and null for the other, and the non-null one decides
     * which send method is used.
     */
    private void sendTo(VoicechatServerApi server, AudioRouter.Sink sink, UUID speaker,
                        EntitySoundPacket entity, LocationalSoundPacket locational) {
        for (UUID listener : sink.listeners()) {
            if (listener.equals(speaker)) {
                continue;
            }
            VoicechatConnection to = server.getConnectionOf(listener);
            if (to == null) {
                continue;
            }
            if (entity != null) {
                server.sendEntitySoundPacketTo(to, entity);
            } else if (locational != null) {
                server.sendLocationalSoundPacketTo(to, locational);
            }
        }
    }
}
