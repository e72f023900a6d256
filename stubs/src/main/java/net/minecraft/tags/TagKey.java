// Stand-in for Minecraft: a tag id within a registry; membership comes from data/*/tags/<registry>/*.json.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in helper: whether {@code value} (an entry of this tag's built-in registry) is in the tag. */
    @SuppressWarnings("unchecked")
    public boolean contains(Object value) {
        Registry<T> r = (Registry<T>) BuiltInRegistries.REGISTRY.get(registry.location());
        return r != null && value != null && r.isInTag(this, (T) value);
    }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
