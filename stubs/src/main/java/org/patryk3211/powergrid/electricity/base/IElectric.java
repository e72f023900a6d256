// Stand-in for Power Grid: a block with wire terminals.
package org.patryk3211.powergrid.electricity.base;

import net.minecraft.world.level.block.state.BlockState;

public interface IElectric {

    /** The terminal at index for this state (a TerminalBoundingBox for placed terminals). */
    IDecoratedTerminal terminal(BlockState state, int index);

    int terminalCount();
}
