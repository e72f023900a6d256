// Stand-in for NeoForge: one cached FakePlayer per (level, profile).
package net.neoforged.neoforge.common.util;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final Map<FakePlayerKey, FakePlayer> FAKE_PLAYERS = new HashMap<>();

    private record FakePlayerKey(ServerLevel level, GameProfile profile) {}

    private FakePlayerFactory() {}

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return FAKE_PLAYERS.computeIfAbsent(new FakePlayerKey(level, profile), k -> new FakePlayer(k.level(), k.profile()));
    }

    public static void unloadLevel(ServerLevel level) {
        FAKE_PLAYERS.keySet().removeIf(k -> k.level() == level);
    }
}
