// Stand-in for Minecraft: a sculk sensor; vibrations within 8 blocks activate it (30 ticks active, 10 cooldown).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.SculkSensorPhase;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SculkSensorBlock extends Block {
    public static final int ACTIVE_TICKS = 30;
    public static final int COOLDOWN_TICKS = 10;
    public static final int LISTENER_RANGE = 8;
    public static final EnumProperty<SculkSensorPhase> PHASE = BlockStateProperties.SCULK_SENSOR_PHASE;
    public static final IntegerProperty POWER = BlockStateProperties.POWER;
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 8, 16);

    public SculkSensorBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(PHASE, SculkSensorPhase.INACTIVE).setValue(POWER, 0));
    }

    /**
     * Only PHASE and POWER are defined; Minecraft's sensor also has a waterlogged property and
     * keeps its vibration data in a block entity.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PHASE, POWER);
    }

    public static SculkSensorPhase getPhase(BlockState state) { return state.getValue(PHASE); }

    public static boolean canActivate(BlockState state) {
        return state.getBlock() instanceof SculkSensorBlock && getPhase(state) == SculkSensorPhase.INACTIVE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }

    @Override
    protected boolean isSignalSource(BlockState state) { return true; }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return state.getValue(POWER); }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (getPhase(state) == SculkSensorPhase.ACTIVE) deactivate(level, pos, state);
        else if (getPhase(state) == SculkSensorPhase.COOLDOWN)
            level.setBlock(pos, state.setValue(PHASE, SculkSensorPhase.INACTIVE), Block.UPDATE_ALL);
    }

    public void activate(Entity source, Level level, BlockPos pos, BlockState state, int power) {
        level.setBlock(pos, state.setValue(PHASE, SculkSensorPhase.ACTIVE).setValue(POWER, power), Block.UPDATE_ALL);
        level.scheduleTick(pos, this, ACTIVE_TICKS);
        level.updateNeighborsAt(pos, this);
        level.gameEvent(source, GameEvent.SCULK_SENSOR_TENDRILS_CLICKING, pos);
    }

    public static void deactivate(Level level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state.setValue(PHASE, SculkSensorPhase.COOLDOWN).setValue(POWER, 0), Block.UPDATE_ALL);
        level.scheduleTick(pos, state.getBlock(), COOLDOWN_TICKS);
        level.updateNeighborsAt(pos, state.getBlock());
        level.gameEvent((Entity) null, GameEvent.BLOCK_DEACTIVATE, pos);
    }

    /** The vibration listener: every inactive sensor within range hears the event at once. */
    public static void vibrate(ServerLevel level, Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        GameEvent e = event.value();
        if (e == GameEvent.SCULK_SENSOR_TENDRILS_CLICKING.value() || e == GameEvent.SHRIEK.value()) return;
        BlockPos center = BlockPos.containing(pos);
        int r = LISTENER_RANGE;
        // Each inactive sensor in range is activated at once, with no travel delay and no
        // occlusion by wool; in Minecraft the sensor's block entity queues the vibration and
        // activates it after a delay that grows with the distance.
        for (BlockPos p : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
            BlockState s = level.getBlockState(p);
            if (!canActivate(s)) continue;
            double distance = Vec3.atCenterOf(p).distanceTo(pos);
            if (distance > r) continue;
            if (p.equals(center) && (e == GameEvent.BLOCK_DESTROY.value() || e == GameEvent.BLOCK_PLACE.value())) continue;
            int power = Math.max(1, 15 - (int) Math.floor(15.0 / r * distance));
            ((SculkSensorBlock) s.getBlock()).activate(context.sourceEntity(), level, p.immutable(), s, power);
        }
    }
}
