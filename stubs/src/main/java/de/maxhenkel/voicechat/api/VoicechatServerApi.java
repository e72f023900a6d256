// Stand-in for Simple Voice Chat API: the server API (connections and sending sound packets).
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.packets.EntitySoundPacket;
import de.maxhenkel.voicechat.api.packets.LocationalSoundPacket;
import de.maxhenkel.voicechat.api.packets.StaticSoundPacket;

import java.util.UUID;

public interface VoicechatServerApi extends VoicechatApi {

    VoicechatConnection getConnectionOf(UUID playerUuid);

    void sendEntitySoundPacketTo(VoicechatConnection connection, EntitySoundPacket packet);

    void sendLocationalSoundPacketTo(VoicechatConnection connection, LocationalSoundPacket packet);

    void sendStaticSoundPacketTo(VoicechatConnection connection, StaticSoundPacket packet);
}
