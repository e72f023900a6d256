// Stand-in for Minecraft: sound categories (volume sliders).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE,
    NEUTRAL, PLAYERS, AMBIENT, VOICE
}
