package com.dorledor.radio;

import com.dorledor.client.ClientHooks;
import com.dorledor.registry.TBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A radio station: broadcasts to radios on its tune within the range its network
 * controller gives it. A data link used on it joins it to the controller
 * ({@link RadioDataLinkHandler}); using it otherwise opens the tuner.
 */
public class RadioStationBlock extends Block implements IBE<RadioStationBlockEntity> {

	/** On air: the block entity sets it while its range is above zero. */
	public static final BooleanProperty ONLINE = BooleanProperty.create("online");

	public RadioStationBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A new station has no controller yet, so it starts off air.
		registerDefaultState(defaultBlockState().setValue(ONLINE, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ONLINE);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
											   BlockHitResult hit) {
		// The same tuner as a radio's; a station stays a transmitter there.
		if (level.isClientSide) ClientHooks.openRadio(pos);
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public Class<RadioStationBlockEntity> getBlockEntityClass() {
		return RadioStationBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends RadioStationBlockEntity> getBlockEntityType() {
		return TBlockEntities.RADIO_STATION.get();
	}
}
