package com.dorledor.phone;

import com.dorledor.config.ConnectionConfig;
import com.dorledor.registry.TBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.patryk3211.powergrid.electricity.base.IDecoratedTerminal;
import org.patryk3211.powergrid.electricity.base.IElectric;
import org.patryk3211.powergrid.electricity.base.TerminalBoundingBox;

/** Основа всех телефонных аппаратов: поворот, клеммы, краска, колокольчик и трубка. */
public abstract class AbstractPhoneBlock extends Block implements IBE<TelephoneBlockEntity>, IElectric {

    /**
     * 0 is undyed; 1..16 are DyeColor ids shifted by one. COLOR, BELL and RINGING are added to
     * the state only by the subclasses that use them.
     */
    public static final IntegerProperty COLOR = IntegerProperty.create("color", 0, 16);
    public static final BooleanProperty BELL = BooleanProperty.create("bell");
    public static final BooleanProperty RINGING = BooleanProperty.create("ringing");

    /**
     * The shape and the terminals are given for a phone facing north; both turn with FACING.
     */
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
    private final TerminalBoundingBox[] terminals;

    protected AbstractPhoneBlock(BlockBehaviour.Properties settings, VoxelShape shape, TerminalBoundingBox[] terminals) {
        super(settings);
        this.terminals = terminals;
        for (Direction d : Direction.Plane.HORIZONTAL)
            shapes.put(d, turn(shape, d));
        registerDefaultState(defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
    }

    /**
     * The two terminals on the back face, in pixels: 2-pixel cubes at height y, positive on the
     * west and negative on the east, ending inset pixels in from the block's back edge.
     */
    protected static TerminalBoundingBox[] backTerminals(int y, int inset) {
        return new TerminalBoundingBox[] {
                new TerminalBoundingBox(IDecoratedTerminal.POSITIVE, 4, y, 14 - inset, 6, y + 2, 16 - inset),
                new TerminalBoundingBox(IDecoratedTerminal.NEGATIVE, 10, y, 14 - inset, 12, y + 2, 16 - inset)
        };
    }

    /** Turns a one-box shape, given for north, clockwise seen from above to face the given direction. */
    private static VoxelShape turn(VoxelShape shape, Direction facing) {
        AABB b = shape.bounds();
        return switch (facing) {
            case EAST -> Shapes.box(1 - b.maxZ, b.minY, b.minX, 1 - b.minZ, b.maxY, b.maxX);
            case SOUTH -> Shapes.box(1 - b.maxX, b.minY, 1 - b.maxZ, 1 - b.minX, b.maxY, 1 - b.minZ);
            case WEST -> Shapes.box(b.minZ, b.minY, 1 - b.maxX, b.maxZ, b.maxY, 1 - b.minX);
            default -> shape;
        };
    }

    public abstract PhoneKind kind();

    /** Resistance between the two terminals, in ohms. */
    public float resistance() {
        return ConnectionConfig.PHONE_RESISTANCE.get().floatValue();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HorizontalDirectionalBlock.FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Opposite of the player's facing, so the phone faces whoever placed it.
        return defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The placer owns the phone, so only they (or an operator) may change its number.
        if (!level.isClientSide && placer != null && level.getBlockEntity(pos) instanceof TelephoneBlockEntity be)
            be.setOwner(placer.getUUID());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shapes.get(state.getValue(HorizontalDirectionalBlock.FACING));
    }

    // ---- Power Grid terminals ----

    @Override
    public IDecoratedTerminal terminal(BlockState state, int index) {
        return terminals[index].rotate(state.getValue(HorizontalDirectionalBlock.FACING));
    }

    @Override
    public int terminalCount() {
        return terminals.length;
    }

    // ---- use ----

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // A dye recolours the body; one dye is used.
        if (stack.getItem() instanceof DyeItem dye && state.hasProperty(COLOR)) {
            if (!level.isClientSide) {
                level.setBlock(pos, state.setValue(COLOR, dye.getDyeColor().getId() + 1), Block.UPDATE_ALL);
                stack.shrink(1);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // A bell fits under the handset; it comes back when taken off, so it is always used up.
        if (stack.is(Items.BELL) && state.hasProperty(BELL) && !state.getValue(BELL)) {
            if (!level.isClientSide) {
                level.setBlock(pos, state.setValue(BELL, true), Block.UPDATE_ALL);
                stack.shrink(1);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Sneaking with an empty hand takes the bell off and gives it back.
        if (player.isShiftKeyDown() && state.hasProperty(BELL) && state.getValue(BELL)) {
            if (!level.isClientSide) {
                level.setBlock(pos, state.setValue(BELL, false), Block.UPDATE_ALL);
                ItemStack bell = new ItemStack(Items.BELL);
                // With a full inventory the bell drops at the phone instead of being lost.
                if (!player.addItem(bell)) Block.popResource(level, pos, bell);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // Otherwise the handset is picked up: an incoming call is answered and the screen opens.
        if (!level.isClientSide && player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof TelephoneBlockEntity be)
            CallManager.get().onUse(sp, be);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    // ---- comparator ----

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Full strength while an incoming call rings, else nothing. Calls live on the server only.
        return level instanceof ServerLevel sl && CallManager.get().isRingingIn(sl, pos) ? 15 : 0;
    }

    // ---- removal ----

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only when a different block replaces this one; a state change (dye, bell, ringing) keeps
        // the phone, its number and its call.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel sl
                && level.getBlockEntity(pos) instanceof TelephoneBlockEntity be) {
            PhoneDirectory.get(sl.getServer()).release(sl, be.getNumber(), pos);
            CallManager.get().onPhoneRemoved(sl, be);
        }
        // The number and the call are let go above while the block entity still exists.
        IBE.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public Class<TelephoneBlockEntity> getBlockEntityClass() {
        return TelephoneBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends TelephoneBlockEntity> getBlockEntityType() {
        return TBlockEntities.TELEPHONE.get();
    }
}
