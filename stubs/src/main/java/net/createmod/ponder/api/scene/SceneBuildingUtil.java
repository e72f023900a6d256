// Stand-in for Ponder: helpers handed to a storyboard for positions, selections and vectors.
package net.createmod.ponder.api.scene;

public class SceneBuildingUtil {
    private final PositionUtil grid = new PositionUtil();
    private final SelectionUtil select = new SelectionUtil();
    private final VectorUtil vector = new VectorUtil();

    public PositionUtil grid() { return grid; }
    public SelectionUtil select() { return select; }
    public VectorUtil vector() { return vector; }
}
