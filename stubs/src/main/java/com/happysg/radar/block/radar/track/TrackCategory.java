// Stand-in for Create Radar: what kind of thing a radar track is, with its display colour.
package com.happysg.radar.block.radar.track;

import net.createmod.catnip.theme.Color;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public enum TrackCategory {
    PLAYER(0x3FA9F5), HOSTILE(0xFF3B30), ANIMAL(0x4CD964), PROJECTILE(0xFFCC00), MISC(0xFFFFFF);

    private final int rgb;

    TrackCategory(int rgb) {
        this.rgb = rgb;
    }

    public Color getColor() {
        return new Color(rgb);
    }

    /** Stand-in mapping: players, other living things, everything else. */
    public static TrackCategory get(Entity entity) {
        if (entity instanceof Player)
            return PLAYER;
        return entity instanceof LivingEntity ? ANIMAL : MISC;
    }
}
