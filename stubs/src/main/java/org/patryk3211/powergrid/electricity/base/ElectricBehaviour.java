// Stand-in for Power Grid: the electric side of a block entity; knows the wires on its terminals.
package org.patryk3211.powergrid.electricity.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Map;
import java.util.Set;

import org.patryk3211.powergrid.electricity.sim.ElectricGrid;
import org.patryk3211.powergrid.electricity.wire.BaseWireEntity;

public class ElectricBehaviour extends BlockEntityBehaviour {

    public static final BehaviourType<ElectricBehaviour> TYPE = new BehaviourType<>("electric");

    public ElectricBehaviour(SmartBlockEntity be) {
        super(be);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    /** Terminal index -> the wires hung on that terminal. */
    public Map<Integer, Set<BaseWireEntity>> getConnections() {
        return ElectricGrid.connectionsAt(getWorld(), getPos());
    }
}
