/*
 * Acts as a redstone source whose output depends only on its ACTIVE state property: 15 on every
 * side while it is set, 0 otherwise. Using the block does nothing here. ACTIVE must be declared in
 * the state definition before the constructor can default it. The block entity class and its
 * registered type are supplied through IBE.
 */
package com.dorledor.morse;

import com.dorledor.registry.TBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
   摩斯电键方块. 按键由客户端拦截使用键后发包 (ClientHooks), 方块本身只输出红石.
 */
public class MorseSignalerBlock extends Block implements IBE<MorseSignalerBlockEntity> {

    /**
     * 电键按下中. Only the block entity sets it.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public MorseSignalerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // ACTIVE starts false, so a newly placed signaler gives no signal until it is keyed.
        registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this, setValue(ACTIVE, …) in the constructor would throw, because the property
        // would not be part of the state.
        builder.add(ACTIVE);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // This is true in every state, so neighbours always ask getSignal, which returns 0 while
        // the key is up.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // 按下时满格红石
        return state.getValue(ACTIVE) ? 15 : 0;
    }

    @Override
    public Class<MorseSignalerBlockEntity> getBlockEntityClass() {
        return MorseSignalerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends MorseSignalerBlockEntity> getBlockEntityType() {
        return TBlockEntities.MORSE_SIGNALER.get();
    }
}
