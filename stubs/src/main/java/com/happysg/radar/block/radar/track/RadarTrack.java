// Stand-in for Create Radar: one thing a radar saw at a scan.
package com.happysg.radar.block.radar.track;

import net.createmod.catnip.theme.Color;
import net.minecraft.world.phys.Vec3;

public record RadarTrack(String id, Vec3 position, Vec3 velocity, long scannedTime, TrackCategory trackCategory,
                         String entityType, float entityHeight) {

    public Color getColor() {
        return trackCategory.getColor();
    }
}
