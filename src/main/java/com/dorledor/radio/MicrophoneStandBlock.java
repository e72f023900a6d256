/*
 * Lets a player mount one wireless microphone on the stand and take it back out. The item itself
 * lives in the block entity, and the HAS_MIC state mirrors whether it is there. Inserting goes
 * through useItemOn, removing through useWithoutItem, and breaking the stand through onRemove.
 * Each server-side path changes the block entity and the HAS_MIC flag together, so the shape and
 * the stored item agree.
 */
package com.dorledor.radio;

import com.dorledor.registry.TBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A microphone stand: holds a wireless microphone item. Using a microphone on
 * the stand puts one into it (with its linked speakers); using the stand with
 * an empty hand takes it back out.
 *
 * The shape tracks HAS_MIC, so the mounted microphone is part of it.
 */
public class MicrophoneStandBlock extends HorizontalDirectionalBlock implements IBE<MicrophoneStandBlockEntity> {

	/**
	 * True while the block entity holds a microphone; it selects the taller shape and decides
	 * whether a click inserts or removes.
	 */
	public static final BooleanProperty HAS_MIC = BooleanProperty.create("has_mic");

	// Stem; pixels at 1 unit = 1/16 block.
	private static final VoxelShape STAND = Shapes.or(
			Block.box(7, 0.0, 7, 9, 10.5, 9),
			Block.box(6, 10.5, 6, 10, 14.0, 10));

	// The mounted microphone reaches above the block.
	private static final VoxelShape WITH_MIC = Shapes.or(
			STAND,
			Block.box(6, 13.5, 6, 10, 24.0, 10));

	public MicrophoneStandBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// A fresh stand faces north and is empty; placement overrides only the facing.
		registerDefaultState(defaultBlockState()
				.setValue(FACING, Direction.NORTH)
				.setValue(HAS_MIC, false));
	}

	@Override
	protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
		return simpleCodec(MicrophoneStandBlock::new);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, HAS_MIC);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext ctx) {
		// Faces back toward the placing player, so a player looking north places a stand facing
		// south.
		return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
											  Player player, InteractionHand hand, BlockHitResult hit) {
		// Only a microphone used on an empty stand is taken; anything else passes to the default
		// interaction, which can reach useWithoutItem.
		if (stack.getItem() instanceof HandMicrophoneItem && !state.getValue(HAS_MIC)) {
			if (!level.isClientSide && level.getBlockEntity(pos) instanceof MicrophoneStandBlockEntity be) {
				// split(1) takes a single microphone off the held stack and keeps its components,
				// so the linked speaker list moves into the stand.
				be.setMic(stack.split(1));
				level.setBlock(pos, state.setValue(HAS_MIC, true), Block.UPDATE_ALL);
				level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.8f, 1.2f);
			}
			// Succeeds on the client too, so the hand swings and the click is not handed on.
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
											   BlockHitResult hit) {
		// An empty stand declines the click so other handling can run.
		if (!state.getValue(HAS_MIC)) return InteractionResult.PASS;

		if (!level.isClientSide && level.getBlockEntity(pos) instanceof MicrophoneStandBlockEntity be) {
			ItemStack mic = be.takeMic();
			// The flag is cleared even if the block entity turned out to hold nothing, which keeps
			// state and contents in step.
			level.setBlock(pos, state.setValue(HAS_MIC, false), Block.UPDATE_ALL);
			// With a full inventory the microphone drops at the stand instead of being lost.
			if (!mic.isEmpty() && !player.addItem(mic)) {
				Block.popResource(level, pos, mic);
			}
			level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.8f, 1.2f);
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
		// Toggling HAS_MIC through setBlock also calls onRemove with the same block. This check
		// makes the microphone drop only when the stand is broken or replaced by another block.
		if (!state.is(newState.getBlock()) && !level.isClientSide
				&& level.getBlockEntity(pos) instanceof MicrophoneStandBlockEntity be) {
			ItemStack mic = be.takeMic();
			if (!mic.isEmpty()) Block.popResource(level, pos, mic);
		}
		IBE.onRemove(state, level, pos, newState);
		super.onRemove(state, level, pos, newState, moved);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		// The shape switches as soon as HAS_MIC changes, so every insert or removal path has to
		// update the state as well as the block entity.
		return state.getValue(HAS_MIC) ? WITH_MIC : STAND;
	}

	@Override
	public Class<MicrophoneStandBlockEntity> getBlockEntityClass() {
		return MicrophoneStandBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends MicrophoneStandBlockEntity> getBlockEntityType() {
		return TBlockEntities.MICROPHONE_STAND.get();
	}
}
