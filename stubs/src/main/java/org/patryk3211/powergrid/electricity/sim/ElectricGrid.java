// Stand-in for Power Grid: per-level solver. Ideal wires join terminals (union-find); sources fix
// potentials; resistive elements settle the other nodes (Gauss-Seidel). Re-solved once per game tick.
package org.patryk3211.powergrid.electricity.sim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.patryk3211.powergrid.electricity.base.ElectricBlockEntity;
import org.patryk3211.powergrid.electricity.base.IElectricEntity;
import org.patryk3211.powergrid.electricity.creative.CreativeSourceBlockEntity;
import org.patryk3211.powergrid.electricity.wire.BaseWireEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;

public final class ElectricGrid {

    private static final Map<Level, ElectricGrid> GRIDS = new WeakHashMap<>();
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 4096, 3.0E7);
    private static final double MAX_WIRE_REACH = 64;

    private final Level level;
    private final Set<ElectricBlockEntity> entities = new LinkedHashSet<>();
    private long solvedAt = Long.MIN_VALUE;

    private ElectricGrid(Level level) {
        this.level = level;
    }

    public static ElectricGrid of(Level level) {
        return GRIDS.computeIfAbsent(level, ElectricGrid::new);
    }

    public void add(ElectricBlockEntity be) {
        entities.add(be);
        solvedAt = Long.MIN_VALUE;
    }

    public void remove(ElectricBlockEntity be) {
        entities.remove(be);
        solvedAt = Long.MIN_VALUE;
    }

    public static List<BaseWireEntity> wires(Level level) {
        return level.getEntitiesOfClass(BaseWireEntity.class, EVERYWHERE);
    }

    /** Terminal index -> live wires hung on that terminal of the block at pos. */
    public static Map<Integer, Set<BaseWireEntity>> connectionsAt(Level level, BlockPos pos) {
        Map<Integer, Set<BaseWireEntity>> map = new HashMap<>();
        if (level == null)
            return map;
        for (BaseWireEntity wire : level.getEntitiesOfClass(BaseWireEntity.class, new AABB(pos).inflate(MAX_WIRE_REACH))) {
            if (wire.isRemoved())
                continue;
            for (Object e : new Object[]{wire.getEndpoint1(), wire.getEndpoint2()})
                if (e instanceof BlockWireEndpoint b && b.getPos().equals(pos))
                    map.computeIfAbsent(b.getTerminal(), k -> new HashSet<>()).add(wire);
        }
        return map;
    }

    public void solveIfNeeded() {
        long time = level.getGameTime();
        if (time != solvedAt) {
            solvedAt = time;
            solve();
        }
    }

    private void solve() {
        // Number every node; terminal nodes are also keyed by (pos, terminal).
        Map<IElectricEntity.Node, Integer> index = new IdentityHashMap<>();
        Map<Terminal, Integer> byTerminal = new HashMap<>();
        List<ElectricWire> elements = new ArrayList<>();
        entities.removeIf(be -> be.isRemoved() || be.getLevel() != level);
        for (ElectricBlockEntity be : entities) {
            IElectricEntity.CircuitBuilder c = be.getCircuit();
            for (int t = 0; t < c.terminals().size(); t++) {
                byTerminal.put(new Terminal(c.pos, t), index.size());
                index.put(c.terminals().get(t), index.size());
            }
            c.internalNodes().forEach(n -> index.put(n, index.size()));
            elements.addAll(c.elements());
        }
        int n = index.size();
        int[] parent = new int[n];
        for (int i = 0; i < n; i++)
            parent[i] = i;
        // Ideal wires join the terminals at their two block endpoints.
        for (BaseWireEntity wire : wires(level)) {
            if (!wire.isRemoved() && wire.getEndpoint1() instanceof BlockWireEndpoint a
                    && wire.getEndpoint2() instanceof BlockWireEndpoint b) {
                Integer ia = byTerminal.get(new Terminal(a.getPos(), a.getTerminal()));
                Integer ib = byTerminal.get(new Terminal(b.getPos(), b.getTerminal()));
                if (ia != null && ib != null)
                    parent[find(parent, ia)] = find(parent, ib);
            }
        }
        double[] v = new double[n];
        boolean[] fixed = new boolean[n];
        for (ElectricBlockEntity be : entities) {
            if (be instanceof CreativeSourceBlockEntity src && be.getCircuit().terminals().size() >= 2) {
                int hi = find(parent, byTerminal.get(new Terminal(be.getBlockPos(), 0)));
                int lo = find(parent, byTerminal.get(new Terminal(be.getBlockPos(), 1)));
                v[hi] = src.getValue();
                v[lo] = 0;
                fixed[hi] = fixed[lo] = true;
            }
        }
        // Resistive elements between joined sets: {a, b, conductance}. Jacobi relaxation of the free sets.
        List<double[]> edges = new ArrayList<>();
        for (ElectricWire w : elements) {
            Integer ia = index.get(w.getNode1()), ib = index.get(w.getNode2());
            if (ia != null && ib != null && w.getResistance() > 0 && find(parent, ia) != find(parent, ib))
                edges.add(new double[]{find(parent, ia), find(parent, ib), 1.0 / w.getResistance()});
        }
        for (int iter = 0; iter < 500 && !edges.isEmpty(); iter++) {
            double[] sumG = new double[n], sumGV = new double[n];
            for (double[] e : edges) {
                int a = (int) e[0], b = (int) e[1];
                sumG[a] += e[2];
                sumGV[a] += e[2] * v[b];
                sumG[b] += e[2];
                sumGV[b] += e[2] * v[a];
            }
            double change = 0;
            for (int i = 0; i < n; i++) {
                if (!fixed[i] && sumG[i] > 0) {
                    change = Math.max(change, Math.abs(sumGV[i] / sumG[i] - v[i]));
                    v[i] = sumGV[i] / sumG[i];
                }
            }
            if (change < 1e-6)
                break;
        }
        for (Map.Entry<IElectricEntity.Node, Integer> e : index.entrySet())
            e.getKey().voltage = v[find(parent, e.getValue())];
    }

    private record Terminal(BlockPos pos, int terminal) {
    }

    private static int find(int[] parent, int i) {
        while (parent[i] != i) {
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }
}
