// Stand-in for Minecraft: keys of brain memories.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.GlobalPos;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<GlobalPos> JOB_SITE = new MemoryModuleType<>();
    public static final MemoryModuleType<Long> HEARD_BELL_TIME = new MemoryModuleType<>();
    /** The host's value type is DamageSource; opaque here. */
    public static final MemoryModuleType<Object> HURT_BY = new MemoryModuleType<>();
}
