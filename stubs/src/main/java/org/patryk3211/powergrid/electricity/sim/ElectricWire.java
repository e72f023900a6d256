// Stand-in for Power Grid: a resistive element between two circuit nodes.
package org.patryk3211.powergrid.electricity.sim;

import org.patryk3211.powergrid.electricity.base.IElectricEntity.Node;

public class ElectricWire {

    private final float resistance;
    private final Node node1;
    private final Node node2;

    public ElectricWire(float resistance, Node node1, Node node2) {
        this.resistance = resistance;
        this.node1 = node1;
        this.node2 = node2;
    }

    public float getResistance() {
        return resistance;
    }

    public Node getNode1() {
        return node1;
    }

    public Node getNode2() {
        return node2;
    }

    /** Potential of node1 minus potential of node2, in volts. */
    public double potentialDifference() {
        return (node1 == null ? 0 : node1.getVoltage()) - (node2 == null ? 0 : node2.getVoltage());
    }

    public double current() {
        return resistance <= 0 ? 0 : potentialDifference() / resistance;
    }

    public double power() {
        return potentialDifference() * current();
    }
}
