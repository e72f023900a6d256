/*
 * Changes the radar's detection filter and colour lookup for radio marks. Any track whose entity
 * type RadioRadarMarks.colorOf maps to a non-negative int always passes the filter and is drawn in
 * a Color built from that int.
 */
package com.dorledor.mixin;

import com.dorledor.compat.radar.RadioRadarMarks;
import com.happysg.radar.block.behavior.networks.config.DetectionConfig;
import com.happysg.radar.block.radar.track.RadarTrack;

import net.createmod.catnip.theme.Color;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 雷达检测配置: 无线电标记始终通过检测, 并使用其自定义颜色.
 */
@Mixin(value = DetectionConfig.class, remap = false)
public abstract class DetectionConfigMixin {

    @Inject(method = "test(Lcom/happysg/radar/block/radar/track/RadarTrack;)Z", at = @At("HEAD"), cancellable = true)
    private void create_connection$showRadios(RadarTrack track, CallbackInfoReturnable<Boolean> cir) {
        // A negative result from colorOf marks an ordinary track, so the original test runs and
        // decides.
        if (RadioRadarMarks.colorOf(track.entityType()) >= 0) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getColor(Lcom/happysg/radar/block/radar/track/RadarTrack;)Lnet/createmod/catnip/theme/Color;", at = @At("HEAD"), cancellable = true)
    private void create_connection$radioColor(RadarTrack track, CallbackInfoReturnable<Color> cir) {
        int c = RadioRadarMarks.colorOf(track.entityType());
        // The same non-negative int serves both as the marker check and as the colour value.
        if (c >= 0) {
            cir.setReturnValue(new Color(c));
        }
    }
}
