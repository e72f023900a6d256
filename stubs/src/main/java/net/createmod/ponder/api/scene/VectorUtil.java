// Stand-in for Ponder: points on scene blocks.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class VectorUtil {
    public Vec3 centerOf(BlockPos pos) { return Vec3.atCenterOf(pos); }

    public Vec3 topOf(BlockPos pos) { return blockSurface(pos, Direction.UP); }

    public Vec3 blockSurface(BlockPos pos, Direction face) {
        return centerOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
    }
}
