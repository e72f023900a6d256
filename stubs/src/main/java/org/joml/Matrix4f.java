// Stand-in for JOML (bundled with Minecraft): a 4x4 float matrix (column-major), only what poses need.
package org.joml;

public class Matrix4f {
    /** m[col * 4 + row] */
    private final float[] m = new float[16];

    public Matrix4f() { identity(); }

    public Matrix4f(Matrix4f o) { System.arraycopy(o.m, 0, m, 0, 16); }

    public Matrix4f identity() {
        java.util.Arrays.fill(m, 0f);
        m[0] = m[5] = m[10] = m[15] = 1f;
        return this;
    }

    public float m30() { return m[12]; }
    public float m31() { return m[13]; }
    public float m32() { return m[14]; }

    public Matrix4f translate(float x, float y, float z) {
        for (int r = 0; r < 4; r++) m[12 + r] += m[r] * x + m[4 + r] * y + m[8 + r] * z;
        return this;
    }

    public Matrix4f scale(float x, float y, float z) {
        for (int r = 0; r < 4; r++) { m[r] *= x; m[4 + r] *= y; m[8 + r] *= z; }
        return this;
    }

    public Matrix4f rotate(Quaternionf q) {
        float xx = q.x * q.x, yy = q.y * q.y, zz = q.z * q.z, xy = q.x * q.y, xz = q.x * q.z, yz = q.y * q.z;
        float wx = q.w * q.x, wy = q.w * q.y, wz = q.w * q.z;
        Matrix4f r = new Matrix4f();
        r.m[0] = 1 - 2 * (yy + zz); r.m[1] = 2 * (xy + wz); r.m[2] = 2 * (xz - wy);
        r.m[4] = 2 * (xy - wz); r.m[5] = 1 - 2 * (xx + zz); r.m[6] = 2 * (yz + wx);
        r.m[8] = 2 * (xz + wy); r.m[9] = 2 * (yz - wx); r.m[10] = 1 - 2 * (xx + yy);
        return mul(r);
    }

    /** this = this * o */
    public Matrix4f mul(Matrix4f o) {
        float[] res = new float[16];
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 4; r++)
                for (int k = 0; k < 4; k++) res[c * 4 + r] += m[k * 4 + r] * o.m[c * 4 + k];
        System.arraycopy(res, 0, m, 0, 16);
        return this;
    }
}
