// Stand-in for Minecraft: the sounds of a block (the place sound is the one kept).
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType WOOD = vanilla("wood", 1f, 1f);
    public static final SoundType STONE = vanilla("stone", 1f, 1f);
    public static final SoundType METAL = vanilla("metal", 1f, 1.5f);
    public static final SoundType COPPER = vanilla("copper", 1f, 1f);
    public static final SoundType SCULK_SENSOR = vanilla("sculk_sensor", 1f, 1f);
    public static final SoundType ANVIL = vanilla("anvil", 0.3f, 1f);

    public final float volume;
    public final float pitch;
    /**
     * Only the place sound is held; Minecraft's class also has break, step, hit and fall sounds
     * and their getters.
     */
    private final Supplier<SoundEvent> placeSound;

    protected SoundType(float volume, float pitch, Supplier<SoundEvent> placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.placeSound = placeSound;
    }

    /** Vanilla sound types name their events block.<material>.<action>; looked up when first played. */
    private static SoundType vanilla(String material, float volume, float pitch) {
        return new SoundType(volume, pitch, event(material, "place"));
    }

    private static Supplier<SoundEvent> event(String material, String action) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace("block." + material + "." + action);
        return () -> BuiltInRegistries.SOUND_EVENT.getOptional(id).orElseGet(() -> SoundEvent.createVariableRangeEvent(id));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getPlaceSound() { return placeSound.get(); }
}
