// Stand-in for Create Radar: which track categories a network shows, and their colours.
package com.happysg.radar.block.behavior.networks.config;

import com.happysg.radar.block.radar.track.RadarTrack;

import net.createmod.catnip.theme.Color;

public record DetectionConfig(boolean player, boolean hostile, boolean animal, boolean projectile, boolean misc) {

    public static final DetectionConfig DEFAULT = new DetectionConfig(true, true, true, true, true);

    public boolean test(RadarTrack track) {
        return switch (track.trackCategory()) {
            case PLAYER -> player;
            case HOSTILE -> hostile;
            case ANIMAL -> animal;
            case PROJECTILE -> projectile;
            case MISC -> misc;
        };
    }

    public Color getColor(RadarTrack track) {
        return track.getColor();
    }
}
