// Stand-in for Power Grid: a block entity that is part of the circuit; ticked electrically each tick.
package org.patryk3211.powergrid.electricity.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.patryk3211.powergrid.electricity.sim.ElectricGrid;
import org.patryk3211.powergrid.electricity.sim.ElectricWire;

public abstract class ElectricBlockEntity extends SmartBlockEntity implements IElectricEntity {

    private IElectricEntity.CircuitBuilder circuit;

    public ElectricBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(new ElectricBehaviour(this));
    }

    @Override
    public void initialize() {
        super.initialize();
        if (level != null && !level.isClientSide) {
            circuit = new IElectricEntity.CircuitBuilder(worldPosition);
            buildCircuit(circuit);
            ElectricGrid.of(level).add(this);
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level != null && !level.isClientSide && circuit != null) {
            ElectricGrid.of(level).solveIfNeeded();
            electricalTick();
        }
    }

    /** Called once per tick after the grid is solved. */
    public void electricalTick() {
    }

    /** Brings the element's readings up to date for this tick; returns the power it takes (W). */
    public float applyPower(ElectricWire wire) {
        if (level != null && !level.isClientSide)
            ElectricGrid.of(level).solveIfNeeded();
        return (float) wire.power();
    }

    public IElectricEntity.CircuitBuilder getCircuit() {
        return circuit;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (level != null && !level.isClientSide)
            ElectricGrid.of(level).remove(this);
    }
}
