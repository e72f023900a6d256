// Stand-in for Simple Voice Chat API: the voice data a player sent; builds outgoing packets from it.
package de.maxhenkel.voicechat.api.packets;

public interface MicrophonePacket {

    boolean isWhispering();

    EntitySoundPacket.Builder entitySoundPacketBuilder();

    LocationalSoundPacket.Builder locationalSoundPacketBuilder();

    StaticSoundPacket.Builder staticSoundPacketBuilder();
}
