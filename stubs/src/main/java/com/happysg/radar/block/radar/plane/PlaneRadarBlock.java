// Stand-in for Create Radar: the plane radar block.
package com.happysg.radar.block.radar.plane;

import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class PlaneRadarBlock extends Block implements IBE<PlaneRadarBlockEntity> {

    public PlaneRadarBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<PlaneRadarBlockEntity> getBlockEntityClass() {
        return PlaneRadarBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends PlaneRadarBlockEntity> getBlockEntityType() {
        return PlaneRadarBlockEntity.TYPE;
    }
}
