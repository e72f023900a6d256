// Stand-in for Minecraft: a jukebox song (sound, description, length, comparator output).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public record JukeboxSong(Holder<SoundEvent> soundEvent, Component description, float lengthInSeconds, int comparatorOutput) {
    public boolean hasFinished(long ticks) { return ticks >= (long) Math.ceil(lengthInSeconds * 20.0F) + 20L; }
}
