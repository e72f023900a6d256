// Stand-in for Simple Voice Chat API: an outgoing voice packet (channel, Opus data, volume category).
package de.maxhenkel.voicechat.api.packets;

public interface SoundPacket {
}
