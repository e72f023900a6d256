// Stand-in for Power Grid: where a terminal sits on its block (pixel box, decoration), rotatable by facing.
package org.patryk3211.powergrid.electricity.base;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TerminalBoundingBox implements IDecoratedTerminal {

    private final int decoration;
    private final AABB bounds;

    /** Corners in pixels (0-16) for a block facing north. */
    public TerminalBoundingBox(int decoration, double x1, double y1, double z1, double x2, double y2, double z2) {
        this(decoration, new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
    }

    private TerminalBoundingBox(int decoration, AABB bounds) {
        this.decoration = decoration;
        this.bounds = bounds;
    }

    public Vec3 getOrigin() {
        return bounds.getCenter();
    }

    /** This box for a block facing the given horizontal direction (boxes are defined facing north). */
    public TerminalBoundingBox rotate(Direction facing) {
        int turns = switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        double x1 = bounds.minX, z1 = bounds.minZ, x2 = bounds.maxX, z2 = bounds.maxZ;
        for (int i = 0; i < turns; i++) {
            // 90 degrees clockwise seen from above, about the block centre: (x, z) -> (1 - z, x)
            double nx1 = 1 - z2, nx2 = 1 - z1, nz1 = x1, nz2 = x2;
            x1 = nx1; x2 = nx2; z1 = nz1; z2 = nz2;
        }
        return new TerminalBoundingBox(decoration, new AABB(x1, bounds.minY, z1, x2, bounds.maxY, z2));
    }
}
