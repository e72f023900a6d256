// Stand-in for Simple Voice Chat API: voice heard from an entity.
package de.maxhenkel.voicechat.api.packets;

import java.util.UUID;

public interface EntitySoundPacket extends SoundPacket {

    interface Builder {
        Builder entityUuid(UUID entityUuid);

        Builder distance(float distance);

        Builder channelId(UUID channelId);

        Builder category(String category);

        EntitySoundPacket build();
    }
}
