// Stand-in for Create Radar: a monitor showing the tracks of its network's radar that pass the filter.
package com.happysg.radar.block.monitor;

import com.happysg.radar.block.behavior.networks.NetworkData;
import com.happysg.radar.block.radar.behavior.IRadar;
import com.happysg.radar.block.radar.track.RadarTrack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MonitorBlockEntity extends SmartBlockEntity {

    /** The network filterer this monitor belongs to, or null. */
    public BlockPos filtererPos;

    public MonitorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public Collection<RadarTrack> getTracks() {
        if (filtererPos == null || !(level instanceof ServerLevel sl))
            return List.of();
        NetworkData.Group group = NetworkData.get(sl).getGroup(sl.dimension(), filtererPos);
        if (group == null || group.radarPos == null || !(sl.getBlockEntity(group.radarPos) instanceof IRadar radar))
            return List.of();
        return radar.getTracks().stream().filter(group.detectionConfig::test).toList();
    }
}
