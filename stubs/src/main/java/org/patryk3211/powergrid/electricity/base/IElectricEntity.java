// Stand-in for Power Grid: something with terminals that builds its part of the circuit.
package org.patryk3211.powergrid.electricity.base;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.patryk3211.powergrid.electricity.sim.ElectricWire;

public interface IElectricEntity {

    void buildCircuit(CircuitBuilder builder);

    /** Collects an entity's terminals, internal nodes and resistive elements. */
    final class CircuitBuilder {
        public final BlockPos pos;
        private final List<Node> terminals = new ArrayList<>();
        private final List<Node> internal = new ArrayList<>();
        private final List<ElectricWire> wires = new ArrayList<>();

        public CircuitBuilder(BlockPos pos) {
            this.pos = pos.immutable();
        }

        public CircuitBuilder setTerminalCount(int count) {
            while (terminals.size() < count)
                terminals.add(new Node());
            return this;
        }

        public Node terminalNode(int terminal) {
            setTerminalCount(terminal + 1);
            return terminals.get(terminal);
        }

        /** A resistor of the given resistance (ohms) between two nodes. */
        public ElectricWire connect(float resistance, Node a, Node b) {
            return addElement(new ElectricWire(resistance, a, b));
        }

        public ElectricWire addElement(ElectricWire wire) {
            wires.add(wire);
            return wire;
        }

        public List<Node> terminals() {
            return terminals;
        }

        public List<Node> internalNodes() {
            return internal;
        }

        public List<ElectricWire> elements() {
            return wires;
        }
    }

    /** A circuit node; the grid writes its potential each tick. */
    final class Node {
        public double voltage;

        public double getVoltage() {
            return voltage;
        }
    }
}
