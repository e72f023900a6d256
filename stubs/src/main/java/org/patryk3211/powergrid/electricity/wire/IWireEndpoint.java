// Stand-in for Power Grid: one end of a wire.
package org.patryk3211.powergrid.electricity.wire;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public interface IWireEndpoint {

    Vec3 getExactPosition(Level level);
}
