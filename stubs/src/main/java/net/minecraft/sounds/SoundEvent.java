// Stand-in for Minecraft: a sound event id (variable range: audible distance grows with volume).
package net.minecraft.sounds;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    /** Registered events decode to the registry's holder, others to a direct holder of a new event. */
    public static final StreamCodec<ByteBuf, Holder<SoundEvent>> STREAM_CODEC = ResourceLocation.STREAM_CODEC.map(
        id -> BuiltInRegistries.SOUND_EVENT.getHolder(id).<Holder<SoundEvent>>map(h -> h).orElseGet(() -> Holder.direct(createVariableRangeEvent(id))),
        h -> h.value().getLocation());

    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id); }

    public ResourceLocation getLocation() { return location; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
