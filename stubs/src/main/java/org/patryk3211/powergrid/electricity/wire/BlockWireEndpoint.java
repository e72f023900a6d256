// Stand-in for Power Grid: a wire end fixed to one terminal of a block.
package org.patryk3211.powergrid.electricity.wire;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.patryk3211.powergrid.electricity.base.IElectric;
import org.patryk3211.powergrid.electricity.base.TerminalBoundingBox;

public class BlockWireEndpoint implements IWireEndpoint {

    private final BlockPos pos;
    private final int terminal;

    public BlockWireEndpoint(BlockPos pos, int terminal) {
        this.pos = pos.immutable();
        this.terminal = terminal;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getTerminal() {
        return terminal;
    }

    @Override
    public Vec3 getExactPosition(Level level) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof IElectric e && terminal < e.terminalCount()
                && e.terminal(state, terminal) instanceof TerminalBoundingBox box)
            return box.getOrigin().add(pos.getX(), pos.getY(), pos.getZ());
        return pos.getCenter();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockWireEndpoint b && b.pos.equals(pos) && b.terminal == terminal;
    }

    @Override
    public int hashCode() {
        return Objects.hash(pos, terminal);
    }

    @Override
    public String toString() {
        return pos.toShortString() + "#" + terminal;
    }
}
