// Stand-in for Minecraft: a (possibly registered) reference to a value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default boolean is(TagKey<T> tag) { return tag.contains(value()); }
    default boolean is(Holder<T> other) { return other == this || other.value() == value(); }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> { }

    /** A registered entry: knows its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }
}
