// Stand-in for NeoForge: the receiving side's view of a payload (its player, main-thread work, replies).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The local player on the client side; the sending ServerPlayer on the server side. */
    Player player();

    /** Runs the work now: the stand-in transport already runs on the main thread. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
