package com.dorledor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the mod through the start's public steps (boot, server, one joined player), once per JVM;
 * every test class works in its own area of the overworld.
 */
public abstract class ModTestBase {

    @BeforeAll
    static void startHost() {
        StandInHost.startServer();
    }

    protected static ServerLevel level() {
        return StandInHost.server().overworld();
    }

    protected static ServerPlayer player() {
        return StandInHost.player();
    }

    /** Server ticks, each followed by a client tick. */
    protected static void tick(int ticks) {
        StandInHost.tick(ticks);
    }
}
