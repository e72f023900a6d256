// Stand-in for Ponder: makes selections of scene positions.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

public class SelectionUtil {
    public Selection position(BlockPos p) { return fromTo(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ()); }

    public Selection fromTo(int x0, int y0, int z0, int x1, int y1, int z1) { return new Selection(x0, y0, z0, x1, y1, z1); }
}
