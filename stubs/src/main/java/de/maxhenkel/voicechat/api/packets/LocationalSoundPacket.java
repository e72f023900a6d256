// Stand-in for Simple Voice Chat API: voice heard from a position.
package de.maxhenkel.voicechat.api.packets;

import de.maxhenkel.voicechat.api.Position;

import java.util.UUID;

public interface LocationalSoundPacket extends SoundPacket {

    interface Builder {
        Builder position(Position position);

        Builder distance(float distance);

        Builder channelId(UUID channelId);

        Builder category(String category);

        LocationalSoundPacket build();
    }
}
