// Stand-in for Ponder: a set of block positions in a scene.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class Selection {
    private final List<BlockPos> positions = new ArrayList<>();
    private final String text;

    Selection(int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) positions.add(new BlockPos(x, y, z));
        text = x0 == x1 && y0 == y1 && z0 == z1 ? "[" + x0 + "," + y0 + "," + z0 + "]"
                : "[" + x0 + "," + y0 + "," + z0 + ".." + x1 + "," + y1 + "," + z1 + "]";
    }

    @Override
    public String toString() { return text; }
}
