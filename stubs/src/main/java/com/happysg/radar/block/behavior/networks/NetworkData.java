// Stand-in for Create Radar: radar networks, one group per network filterer (kept in memory per server).
package com.happysg.radar.block.behavior.networks;

import com.happysg.radar.block.behavior.networks.config.DetectionConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class NetworkData {

    private static final Map<MinecraftServer, NetworkData> BY_SERVER = new WeakHashMap<>();
    private final Map<GlobalPos, Group> groups = new HashMap<>();

    public static NetworkData get(ServerLevel level) {
        return BY_SERVER.computeIfAbsent(level.getServer(), s -> new NetworkData());
    }

    public Group getGroup(ResourceKey<Level> dimension, BlockPos filtererPos) {
        return groups.get(GlobalPos.of(dimension, filtererPos));
    }

    public Group getOrCreateGroup(ResourceKey<Level> dimension, BlockPos filtererPos) {
        return groups.computeIfAbsent(GlobalPos.of(dimension, filtererPos.immutable()),
                k -> new Group());
    }

    public static class Group {
        public BlockPos radarPos;
        public DetectionConfig detectionConfig = DetectionConfig.DEFAULT;
    }
}
