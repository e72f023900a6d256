// Stand-in for Minecraft: block access for colouring and lighting (no light engine here).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {}
