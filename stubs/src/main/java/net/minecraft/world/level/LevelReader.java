// Stand-in for Minecraft: a readable level (blocks, signals, registries).
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockAndTintGetter, SignalGetter {
    default RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
}
