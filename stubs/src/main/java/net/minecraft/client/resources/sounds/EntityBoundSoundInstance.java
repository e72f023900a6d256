// Stand-in for Minecraft: a sound that follows an entity.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public class EntityBoundSoundInstance extends AbstractSoundInstance {
    public EntityBoundSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, Entity entity, long seed) {
        super(sound.getLocation(), source, RandomSource.create(seed));
        this.volume = volume;
        // Copied once; Minecraft's version follows the entity each tick.
        this.x = entity.getX();
        this.y = entity.getY();
        this.z = entity.getZ();
    }
}
