package com.dorledor.radio;

import com.dorledor.client.ClientHooks;
import com.dorledor.registry.TBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A radio: a receiver puts out what it hears on its tune as redstone, a
 * transmitter sends the redstone around it. Using it opens the tuner.
 *
 * The signal itself lives in {@link RadioBlockEntity}; the block only reports it.
 */
public class RadioBlock extends Block implements IBE<RadioBlockEntity> {

	/** Transmitter mode; set by the tuner through the block entity. */
	public static final BooleanProperty TRANSMIT = BooleanProperty.create("transmit");
	/** A signal is being sent or received right now. */
	public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

	public RadioBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A new radio is a silent receiver.
		registerDefaultState(defaultBlockState()
				.setValue(TRANSMIT, false)
				.setValue(ACTIVE, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(TRANSMIT, ACTIVE);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
											   BlockHitResult hit) {
		// The tuner is a client screen; it sends the chosen tune back to the server itself.
		if (level.isClientSide) ClientHooks.openRadio(pos);
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	/*------------------------------- redstone -------------------------------*/

	@Override
	protected boolean isSignalSource(BlockState state) {
		return true;
	}

	@Override
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// Always 0 for a transmitter, so it never powers the redstone it reads.
		return level.getBlockEntity(pos) instanceof RadioBlockEntity be ? be.getOutputSignal() : 0;
	}

	@Override
	protected boolean hasAnalogOutputSignal(BlockState state) {
		return true;
	}

	@Override
	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
		// Comparators read the current level of either mode: received or sent.
		return level.getBlockEntity(pos) instanceof RadioBlockEntity be ? be.getSignalLevel() : 0;
	}

	@Override
	public Class<RadioBlockEntity> getBlockEntityClass() {
		return RadioBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends RadioBlockEntity> getBlockEntityType() {
		return TBlockEntities.RADIO.get();
	}
}
