// Stand-in for Create Radar: the plane radar, a fixed radar scanning all around within its range.
package com.happysg.radar.block.radar.plane;

import com.happysg.radar.block.radar.behavior.IRadar;
import com.happysg.radar.block.radar.behavior.RadarScanningBlockBehavior;
import com.happysg.radar.block.radar.track.RadarTrack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PlaneRadarBlockEntity extends SmartBlockEntity implements IRadar {

    /** Set by CreateRadar.register(). */
    public static BlockEntityType<PlaneRadarBlockEntity> TYPE;

    private RadarScanningBlockBehavior scanningBehavior;

    public PlaneRadarBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(scanningBehavior = new RadarScanningBlockBehavior(this));
    }

    @Override
    public Collection<RadarTrack> getTracks() {
        return scanningBehavior.getRadarTracks();
    }

    @Override
    public double getRange() {
        return scanningBehavior.getRange();
    }

    @Override
    public boolean isRunning() {
        return scanningBehavior.isRunning();
    }

    public RadarScanningBlockBehavior getScanningBehavior() {
        return scanningBehavior;
    }
}
