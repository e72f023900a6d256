// Stand-in for Simple Voice Chat API: a server player as the API sees it.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface ServerPlayer {

    UUID getUuid();
}
