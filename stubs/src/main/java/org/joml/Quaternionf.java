// Stand-in for JOML (bundled with Minecraft): a rotation quaternion, only what poses need.
package org.joml;

public class Quaternionf {
    public float x, y, z, w = 1f;

    public Quaternionf() {}

    public Quaternionf rotationX(float a) { return set((float) Math.sin(a / 2), 0, 0, (float) Math.cos(a / 2)); }
    public Quaternionf rotationY(float a) { return set(0, (float) Math.sin(a / 2), 0, (float) Math.cos(a / 2)); }
    public Quaternionf rotationZ(float a) { return set(0, 0, (float) Math.sin(a / 2), (float) Math.cos(a / 2)); }

    private Quaternionf set(float x, float y, float z, float w) {
        this.x = x; this.y = y; this.z = z; this.w = w;
        return this;
    }
}
