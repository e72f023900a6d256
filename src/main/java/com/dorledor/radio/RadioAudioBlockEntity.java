package com.dorledor.radio;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A radio speaker. It holds no state of its own: whether it plays is the block's
 * POWERED, and which microphones feed it is stored on the microphones.
 */
public class RadioAudioBlockEntity extends SmartBlockEntity {

    public RadioAudioBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registration happens only on the server; invalidate removes it on either side.
        if (level != null && !level.isClientSide) {
            RadioRegistry.add(this);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        RadioRegistry.remove(this);
    }

    /** Plays while powered by redstone. */
    public boolean isPlaying() {
        return getBlockState().getValue(RadioAudioBlock.POWERED);
    }
}
