// Stand-in for Minecraft: the state of one running game test (ticks, scheduled work, sequences, outcome).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    private final ServerLevel level;
    private final BlockPos origin;
    private final Consumer<GameTestHelper> function;
    private final int timeoutTicks;
    final List<GameTestSequence> sequences = new ArrayList<>();
    private final Map<Runnable, Long> runAtTickTime = new LinkedHashMap<>();
    /** Negative during the setup ticks; the test function runs when it reaches 0. */
    private long tickCount;
    private boolean started;
    private boolean done;
    private Throwable error;

    /**
     * The name and required arguments are dropped here, while Minecraft's test info keeps both for
     * reporting.
     */
    public GameTestInfo(String name, ServerLevel level, BlockPos origin, Consumer<GameTestHelper> function,
                        int timeoutTicks, long setupTicks, boolean required) {
        this.level = level;
        this.origin = origin;
        this.function = function;
        this.timeoutTicks = timeoutTicks;
        this.tickCount = -setupTicks - 1;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos getStructureBlockPos() { return origin; }
    public long getTick() { return tickCount; }
    public boolean isDone() { return done; }
    public boolean hasSucceeded() { return done && error == null; }
    public Throwable getError() { return error; }

    public void succeed() {
        if (error == null) done = true;
    }

    public void fail(Throwable t) {
        if (error == null) error = t;
        done = true;
    }

    void setRunAtTickTime(long tick, Runnable runnable) {
        runAtTickTime.put(runnable, tick);
    }

    /** One test tick, run after each server tick: starts the test, runs due work, advances sequences. */
    public void tick() {
        if (done) return;
        tickCount++;
        if (tickCount < 0) return;
        try {
            if (!started) {
                started = true;
                function.accept(new GameTestHelper(this));
            }
            Iterator<Map.Entry<Runnable, Long>> it = runAtTickTime.entrySet().iterator();
            while (it.hasNext() && !done) {
                Map.Entry<Runnable, Long> e = it.next();
                if (e.getValue() <= tickCount) {
                    it.remove();
                    e.getKey().run();
                    it = runAtTickTime.entrySet().iterator();
                }
            }
            if (done) return;
            for (GameTestSequence seq : new ArrayList<>(sequences)) {
                if (!done) seq.tick(tickCount);
            }
            if (!done && tickCount > timeoutTicks) {
                Throwable last = null;
                for (GameTestSequence seq : sequences)
                    if (!seq.isDone() && seq.lastException != null) last = seq.lastException;
                fail(last != null ? last : new GameTestAssertException(sequences.isEmpty()
                        ? "Didn't succeed or fail within " + timeoutTicks + " ticks" : "No sequences finished"));
            }
        } catch (Throwable t) {
            fail(t);
        }
    }
}
