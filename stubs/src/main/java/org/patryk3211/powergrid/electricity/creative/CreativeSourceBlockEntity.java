// Stand-in for Power Grid: creative voltage source; terminal 0 is held at the value, terminal 1 at 0 V.
package org.patryk3211.powergrid.electricity.creative;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.patryk3211.powergrid.electricity.base.ElectricBlockEntity;
import org.patryk3211.powergrid.electricity.base.IElectricEntity;

public class CreativeSourceBlockEntity extends ElectricBlockEntity {

    /** Set by PowerGrid.register(). */
    public static BlockEntityType<CreativeSourceBlockEntity> TYPE;

    private float value;

    public CreativeSourceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void buildCircuit(IElectricEntity.CircuitBuilder builder) {
        builder.setTerminalCount(2);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
        setChanged();
        sendData();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Value", value);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        value = tag.getFloat("Value");
    }
}
