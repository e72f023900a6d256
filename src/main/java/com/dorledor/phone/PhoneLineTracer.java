package com.dorledor.phone;

import com.dorledor.config.ConnectionConfig;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.patryk3211.powergrid.electricity.base.ElectricBehaviour;
import org.patryk3211.powergrid.electricity.wire.BaseWireEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;
import org.patryk3211.powergrid.electricity.wire.IWireEndpoint;

/**
 * Wire connectivity check between blocks.
 *
 * <p>{@link #connected} tests whether two blocks share one reachable set, where the walk
 * follows block wire connections and also crosses between wires whose free endpoints meet
 * at the same point.
 *
 * <p>The walk is capped by {@code ConnectionConfig.PHONE_MAX_TRACE_NODES} so a large
 * wire web cannot stall the server thread; blocks beyond the cap are not reported.
 *
 * <p>{@link #reachable} stores the visited set under every visited telephone's cache
 * entry, so one trace answers all of a web's telephones; the cache is cleared every
 * {@link #CACHE_TICKS} calls to {@link #tickCache}.
 */
public final class PhoneLineTracer {

    private static final int CACHE_TICKS = 20;

    /**
     * All keys of one web map to the same unmodifiable set instance, and the map is shared
     * server-wide.
     */
    private static final Map<GlobalPos, Set<BlockPos>> CACHE = new HashMap<>();
    private static int cacheAge;

    private PhoneLineTracer() {
    }

    public static void tickCache(MinecraftServer server) {
        // Entries live at most CACHE_TICKS calls. Called once per server tick, a traced web can be
        // up to 20 ticks out of date.
        if (++cacheAge >= CACHE_TICKS) {
            cacheAge = 0;
            CACHE.clear();
        }
    }

    public static void invalidate() {
        CACHE.clear();
    }

    /** Are {@code a} and {@code b} on one wire-connected web? */
    public static boolean connected(ServerLevel level, BlockPos a, BlockPos b) {
        // The same block counts as connected without tracing or touching the cache.
        if (a.equals(b)) {
            return true;
        }
        return reachable(level, a).contains(b);
    }

    /** Every block reachable from {@code start} along connections and free-endpoint wires. */
    public static Set<BlockPos> reachable(ServerLevel level, BlockPos start) {
        // The dimension is in the key, so identical coordinates in other dimensions don't share a
        // result.
        GlobalPos key = GlobalPos.of(level.dimension(), start);
        Set<BlockPos> cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        int limit = ConnectionConfig.PHONE_MAX_TRACE_NODES.get();
        Set<BlockPos> visitedBlocks = new HashSet<>();
        Set<UUID> visitedWires = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start.immutable());
        // The start is marked visited before the loop, so no wire can queue it again.
        visitedBlocks.add(start.immutable());

        // The cap is checked per polled block, but one block's wires can add several positions.
        // The set can therefore exceed the limit, and positions queued but never expanded still
        // appear in the result.
        while (!queue.isEmpty() && visitedBlocks.size() < limit) {
            BlockPos pos = queue.poll();
            // Unloaded positions stay in the result, but their connections are not followed.
            if (!level.isLoaded(pos)) {
                continue;
            }
            ElectricBehaviour behaviour = BlockEntityBehaviour.get(level, pos, ElectricBehaviour.TYPE);
            if (behaviour == null) {
                continue;
            }
            for (Set<BaseWireEntity> wires : behaviour.getConnections().values()) {
                for (BaseWireEntity wire : wires) {
                    walkWire(level, wire, visitedBlocks, visitedWires, queue);
                }
            }
        }

        Set<BlockPos> result = Collections.unmodifiableSet(visitedBlocks);
        for (BlockPos p : visitedBlocks) {
            // Every telephone found gets the same result, so tracing from any of them next hits
            // the cache. A trace cut short by the cap is cached the same way.
            if (level.getBlockEntity(p) instanceof TelephoneBlockEntity) {
                CACHE.put(GlobalPos.of(level.dimension(), p), result);
            }
        }
        // The start is cached even when it is not a telephone.
        CACHE.put(key, result);
        return result;
    }

    private static void walkWire(ServerLevel level, BaseWireEntity wire, Set<BlockPos> blocks,
                                 Set<UUID> wires, Deque<BlockPos> queue) {
        // wires.add fails for an already walked wire, which ends cycles. Removed wires are
        // skipped.
        if (wire == null || wire.isRemoved() || !wires.add(wire.getUUID())) {
            return;
        }
        visitEndpoint(level, wire.getEndpoint1(), blocks, wires, queue);
        visitEndpoint(level, wire.getEndpoint2(), blocks, wires, queue);
    }

    private static void visitEndpoint(ServerLevel level, IWireEndpoint endpoint, Set<BlockPos> blocks,
                                      Set<UUID> wires, Deque<BlockPos> queue) {
        if (endpoint == null) {
            return;
        }
        if (endpoint instanceof BlockWireEndpoint blockEndpoint) {
            BlockPos p = blockEndpoint.getPos().immutable();
            if (blocks.add(p)) {
                queue.add(p);
            }
            return;
        }
        // Free endpoint: continue along other wires whose ends sit at the same position.
        Vec3 at;
        // An endpoint whose position can't be resolved is treated as a dead end.
        try {
            at = endpoint.getExactPosition(level);
        } catch (RuntimeException e) {
            return;
        }
        // The inflated box is a 1×1×1 cube around the point. It only gathers candidates; touches()
        // does the exact match.
        AABB box = new AABB(at, at).inflate(0.5);
        for (BaseWireEntity other : level.getEntitiesOfClass(BaseWireEntity.class, box)) {
            if (wires.contains(other.getUUID())) {
                continue;
            }
            if (touches(level, other.getEndpoint1(), at) || touches(level, other.getEndpoint2(), at)) {
                walkWire(level, other, blocks, wires, queue);
            }
        }
    }

    private static boolean touches(ServerLevel level, IWireEndpoint endpoint, Vec3 at) {
        if (endpoint == null) {
            return false;
        }
        try {
            // A squared distance below 0.01 means the ends lie within 0.1 blocks of each other.
            return endpoint.getExactPosition(level).distanceToSqr(at) < 0.01;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
