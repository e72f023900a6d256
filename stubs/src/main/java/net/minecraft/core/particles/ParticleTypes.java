// Stand-in for Minecraft: the vanilla particle types the project uses.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions LARGE_SMOKE = new ParticleOptions() { };

    private ParticleTypes() {}
}
