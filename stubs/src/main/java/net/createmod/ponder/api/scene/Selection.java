// Stand-in for Ponder: a set of block positions in a scene.
package net.createmod.ponder.api.scene;

public class Selection {
    private final String text;

    Selection(int x0, int y0, int z0, int x1, int y1, int z1) {
        text = x0 == x1 && y0 == y1 && z0 == z1 ? "[" + x0 + "," + y0 + "," + z0 + "]"
                : "[" + x0 + "," + y0 + "," + z0 + ".." + x1 + "," + y1 + "," + z1 + "]";
    }

    @Override
    public String toString() { return text; }
}
