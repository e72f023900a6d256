// Stand-in for Create: a seat block; mobs sit on it through a SeatEntity.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class SeatBlock extends Block {

    public SeatBlock(Properties properties, DyeColor color) {
        super(properties);
    }

    /** Spawns a seat entity on the block at pos and puts the entity on it. */
    public static void sitDown(Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide)
            return;
        SeatEntity seat = new SeatEntity(level, pos);
        level.addFreshEntity(seat);
        entity.startRiding(seat);
    }
}
