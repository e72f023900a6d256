/*
 * Overrides RadarTrack.getColor for tracks whose entity type RadioRadarMarks.colorOf maps to a
 * non-negative int, returning a Color built from that int. Every other track keeps its normal
 * colour.
 */
package com.dorledor.mixin;

import com.dorledor.compat.radar.RadioRadarMarks;
import com.happysg.radar.block.radar.track.RadarTrack;

import net.createmod.catnip.theme.Color;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 无线电标记轨迹使用自定义颜色.
 */
@Mixin(value = RadarTrack.class, remap = false)
public abstract class RadarTrackColorMixin {

    @Inject(method = "getColor()Lnet/createmod/catnip/theme/Color;", at = @At("HEAD"), cancellable = true)
    private void create_connection$radioColor(CallbackInfoReturnable<Color> cir) {
        // The cast through Object reaches the track's own entityType, because the mixin class is
        // not typed as RadarTrack.
        int c = RadioRadarMarks.colorOf(((RadarTrack) (Object) this).entityType());
        if (c >= 0) {
            cir.setReturnValue(new Color(c));
        }
    }
}
