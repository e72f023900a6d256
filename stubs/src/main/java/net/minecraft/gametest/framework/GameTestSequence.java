// Stand-in for Minecraft: a chain of steps of one game test, advanced once per tick.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameTestSequence {
    private final GameTestHelper parent;
    private final List<Runnable> events = new ArrayList<>();
    /** Test tick on which the last step completed. */
    private long lastTick;
    GameTestAssertException lastException;

    GameTestSequence(GameTestHelper parent) {
        this.parent = parent;
        this.lastTick = parent.getTick();
    }

    /** Retried every tick until it runs without an assertion failure. */
    public GameTestSequence thenWaitUntil(Runnable assertion) {
        events.add(assertion);
        return this;
    }

    /** Runs once; a failed assertion fails the test. */
    public GameTestSequence thenExecute(Runnable runnable) {
        events.add(() -> executeWithoutFail(runnable));
        return this;
    }

    public GameTestSequence thenExecuteAfter(int ticks, Runnable runnable) {
        events.add(() -> {
            if (parent.getTick() < lastTick + ticks) throw new GameTestAssertException("Test timed out before sequence completed");
            executeWithoutFail(runnable);
        });
        return this;
    }

    /** Runs every tick for the given number of ticks. */
    public GameTestSequence thenExecuteFor(int ticks, Runnable runnable) {
        events.add(() -> {
            if (parent.getTick() < lastTick + ticks) {
                executeWithoutFail(runnable);
                throw new GameTestAssertException("Test timed out before sequence completed");
            }
        });
        return this;
    }

    public GameTestSequence thenIdle(int ticks) {
        return thenExecuteAfter(ticks, () -> {});
    }

    public void thenSucceed() {
        events.add(parent::succeed);
    }

    private void executeWithoutFail(Runnable runnable) {
        try {
            runnable.run();
        } catch (GameTestAssertException e) {
            parent.testInfo.fail(e);
        }
    }

    boolean isDone() {
        return events.isEmpty();
    }

    /** Runs steps in order until one is not yet satisfied; completed steps are dropped. */
    void tick(long tick) {
        Iterator<Runnable> it = events.iterator();
        while (it.hasNext() && !parent.testInfo.isDone()) {
            try {
                it.next().run();
            } catch (GameTestAssertException e) {
                lastException = e;
                return;
            }
            it.remove();
            lastTick = tick;
        }
    }
}
