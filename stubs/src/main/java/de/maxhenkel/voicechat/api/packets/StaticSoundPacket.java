// Stand-in for Simple Voice Chat API: voice heard without direction.
package de.maxhenkel.voicechat.api.packets;

import java.util.UUID;

public interface StaticSoundPacket extends SoundPacket {

    interface Builder {
        Builder channelId(UUID channelId);

        Builder category(String category);

        StaticSoundPacket build();
    }
}
