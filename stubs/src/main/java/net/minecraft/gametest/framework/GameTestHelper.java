// Stand-in for Minecraft: what a game test sees: its own area of the overworld, assertions, scheduling.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    public long getTick() {
        return testInfo.getTick();
    }

    // ---- positions: relative to the test's origin ----

    public BlockPos absolutePos(BlockPos rel) {
        // Only adds the origin, while Minecraft also applies the test structure's rotation, so
        // both agree only for unrotated tests.
        BlockPos o = testInfo.getStructureBlockPos();
        return rel.offset(o.getX(), o.getY(), o.getZ());
    }

    public Vec3 absoluteVec(Vec3 rel) {
        BlockPos o = testInfo.getStructureBlockPos();
        return rel.add(o.getX(), o.getY(), o.getZ());
    }

    // ---- world ----

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, 3);
    }

    public BlockState getBlockState(BlockPos pos) {
        return getLevel().getBlockState(absolutePos(pos));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        BlockEntity be = getLevel().getBlockEntity(absolutePos(pos));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + pos);
        return (T) be;
    }

    public void destroyBlock(BlockPos pos) {
        getLevel().destroyBlock(absolutePos(pos), false);
    }

    public <E extends Entity> E spawn(EntityType<E> type, Vec3 pos) {
        E entity = type.create(getLevel());
        if (entity == null) throw new GameTestAssertException("Failed to create entity " + type);
        Vec3 abs = absoluteVec(pos);
        entity.setPos(abs.x, abs.y, abs.z);
        getLevel().addFreshEntity(entity);
        return entity;
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        return spawn(type, Vec3.atBottomCenterOf(pos));
    }

    /** Mob AI is not run by the stand-in, so this is a plain spawn. */
    public <E extends Entity> E spawnWithNoFreeWill(EntityType<E> type, BlockPos pos) {
        return spawn(type, pos);
    }

    // ---- assertions ----

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public void assertFalse(boolean condition, String message) {
        if (condition) throw new GameTestAssertException(message);
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos pos, Property<T> property, T value) {
        BlockState state = getBlockState(pos);
        if (!state.hasProperty(property))
            throw new GameTestAssertException("Block at " + pos + " has no property " + property.getName());
        T actual = state.getValue(property);
        if (!actual.equals(value))
            throw new GameTestAssertException("Expected property " + property.getName() + " to be " + value
                    + ", was " + actual + " at " + pos);
    }

    // ---- outcome and scheduling ----

    public void succeed() {
        testInfo.succeed();
    }

    /** Retried every tick until it runs without an assertion failure, then the test succeeds. */
    public void succeedWhen(Runnable criterion) {
        startSequence().thenWaitUntil(criterion).thenSucceed();
    }

    public void runAtTickTime(long tick, Runnable runnable) {
        testInfo.setRunAtTickTime(tick, runnable);
    }

    public void runAfterDelay(long ticks, Runnable runnable) {
        runAtTickTime(testInfo.getTick() + ticks, runnable);
    }

    public GameTestSequence startSequence() {
        GameTestSequence seq = new GameTestSequence(this);
        testInfo.sequences.add(seq);
        return seq;
    }
}
