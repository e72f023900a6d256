package com.dorledor.radio;

import com.dorledor.registry.TBlockEntities;
import com.dorledor.registry.TItems;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A radio speaker: plays what a linked microphone picks up, only while powered.
 * A hand microphone used on it links or unlinks it; a megaphone used on it fits
 * a horn that carries the sound farther.
 */
public class RadioAudioBlock extends Block implements IBE<RadioAudioBlockEntity> {

	/** A megaphone horn is fitted; AudioRouter widens the speaker's range for it. */
	public static final BooleanProperty MEGAPHONE = BooleanProperty.create("megaphone");
	/** Follows redstone; the speaker plays only while it is set. */
	public static final BooleanProperty POWERED = BooleanProperty.create("powered");

	public RadioAudioBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState()
				.setValue(MEGAPHONE, false)
				.setValue(POWERED, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(MEGAPHONE, POWERED);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext ctx) {
		return defaultBlockState().setValue(POWERED, ctx.getLevel().hasNeighborSignal(ctx.getClickedPos()));
	}

	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
								   BlockPos neighborPos, boolean movedByPiston) {
		if (level.isClientSide) return;
		boolean powered = level.hasNeighborSignal(pos);
		// Written only on a change; UPDATE_CLIENTS is enough, since the speaker gives no signal.
		if (powered != state.getValue(POWERED)) {
			level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
		}
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
											  Player player, InteractionHand hand, BlockHitResult hit) {
		if (stack.getItem() instanceof HandMicrophoneItem) {
			if (!level.isClientSide) {
				// Pitch tells the two apart: high when linked, low when unlinked.
				boolean linked = HandMicrophoneItem.toggleSpeaker(stack, level, pos);
				level.playSound(null, pos, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.BLOCKS, 0.6f, linked ? 1.4f : 0.8f);
			}
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}
		// A megaphone on a speaker that already has a horn, or any other item, passes.
		if (stack.getItem() instanceof MegaphoneItem && !state.getValue(MEGAPHONE)) {
			if (!level.isClientSide) {
				// The horn is the item itself; it comes back when taken off, so it is always used up.
				stack.shrink(1);
				level.setBlock(pos, state.setValue(MEGAPHONE, true), Block.UPDATE_ALL);
				level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 0.8f);
			}
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
											   BlockHitResult hit) {
		// Sneaking with an empty hand takes the horn off.
		if (!player.isShiftKeyDown() || !state.getValue(MEGAPHONE)) return InteractionResult.PASS;

		if (!level.isClientSide) {
			level.setBlock(pos, state.setValue(MEGAPHONE, false), Block.UPDATE_ALL);
			ItemStack horn = new ItemStack(TItems.MEGAPHONE.get());
			// With a full inventory the megaphone drops at the speaker instead of being lost.
			if (!player.addItem(horn)) Block.popResource(level, pos, horn);
			level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.8f, 0.8f);
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
		// Only when a different block replaces this one; fitting the horn or powering it keeps the
		// same block and must not drop anything.
		if (!state.is(newState.getBlock()) && !level.isClientSide && state.getValue(MEGAPHONE)) {
			Block.popResource(level, pos, new ItemStack(TItems.MEGAPHONE.get()));
		}
		IBE.onRemove(state, level, pos, newState);
		super.onRemove(state, level, pos, newState, moved);
	}

	@Override
	public Class<RadioAudioBlockEntity> getBlockEntityClass() {
		return RadioAudioBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends RadioAudioBlockEntity> getBlockEntityType() {
		return TBlockEntities.RADIO_AUDIO.get();
	}
}
