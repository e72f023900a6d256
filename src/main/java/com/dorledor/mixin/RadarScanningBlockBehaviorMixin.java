/*
 * After the radar behaviour's own track update, adds a track for each radio position reported by
 * RadioRadarMarks.forEach that lies within the radar's field of view and range. Entries go into
 * the shadowed radarTracks map under a key built from the block position. Each entry carries
 * RadioRadarMarks.TRANSMITTER or RECEIVER as its entity type.
 */
package com.dorledor.mixin;

import com.dorledor.compat.radar.RadioRadarMarks;
import com.happysg.radar.block.radar.behavior.RadarScanningBlockBehavior;
import com.happysg.radar.block.radar.track.RadarTrack;
import com.happysg.radar.block.radar.track.TrackCategory;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.HashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 雷达扫描结束后, 把视野和范围内的无线电设备加入雷达轨迹.
 */
@Mixin(value = RadarScanningBlockBehavior.class, remap = false)
public abstract class RadarScanningBlockBehaviorMixin {

    @Shadow
    @Final
    private HashMap<String, RadarTrack> radarTracks;

    /**
     * Shadow stub: Mixin binds calls to the target's private method, so this body never runs and
     * the AssertionError only satisfies the compiler.
     */
    @Shadow
    private boolean isInFovAndRange(Vec3 to) {
        throw new AssertionError();
    }

    /**
     * Injecting at TAIL lets the target's own update run in full before these entries are added.
     */
    @Inject(method = "updateRadarTracks()V", at = @At("TAIL"))
    private void create_connection$markRadios(CallbackInfo ci) {
        // The target is a BlockEntityBehaviour subclass, so casting through Object reaches its
        // owning block entity; client levels and a missing entity return here.
        SmartBlockEntity be = ((BlockEntityBehaviour) (Object) this).blockEntity;
        if (be == null || !(be.getLevel() instanceof ServerLevel level)) return;
        long time = level.getGameTime();
        RadioRadarMarks.forEach(level, (pos, transmitter) -> {
            Vec3 c = pos.getCenter();
            if (!isInFovAndRange(c)) return;
            // Keying by pos.asLong() gives each radio block one id, so a later scan replaces its
            // entry instead of adding a second one.
            String id = "create_connection:radio@" + pos.asLong();
            // Each track sits at the block centre with zero velocity and is stamped with the
            // current game time.
            radarTracks.put(id, new RadarTrack(id, c, Vec3.ZERO, time, TrackCategory.MISC,
                    transmitter
                            ? RadioRadarMarks.TRANSMITTER
                            : RadioRadarMarks.RECEIVER,
                    0.6f
            ));
        });
    }
}
