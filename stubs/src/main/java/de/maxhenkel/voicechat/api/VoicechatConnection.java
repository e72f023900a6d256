// Stand-in for Simple Voice Chat API: a player's voice connection.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {

    ServerPlayer getPlayer();

    boolean isInGroup();
}
