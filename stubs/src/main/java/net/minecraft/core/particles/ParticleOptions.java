// Stand-in for Minecraft: what a particle effect is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
