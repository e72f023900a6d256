// Stand-in for NeoForge FML: client setup on the mod bus; enqueued work runs when the start calls runEnqueuedWork().
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** Each entry runs one enqueued runnable and then completes its future. */
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(() -> {
            runnable.run();
            f.complete(null);
        });
        return f;
    }

    /** Start hook: runs the queued work in order (on the "main thread") after the event was posted. */
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++)
            work.get(i).run();
        work.clear();
    }
}
