// Stand-in for Minecraft: where a ray (e.g. the crosshair) hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected HitResult(Vec3 location) {}

    public abstract Type getType();

    public enum Type { BLOCK }
}
