// Stand-in for Mojang DataFixerUpper: a codec for some keys of a map (here: of a CompoundTag).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;

public abstract class MapCodec<A> {
    public abstract void encode(A value, CompoundTag map);

    public abstract A decode(CompoundTag map);

    public static <A> MapCodec<A> of(BiConsumer<? super A, CompoundTag> encoder, Function<CompoundTag, ? extends A> decoder) {
        return new MapCodec<>() {
            public void encode(A value, CompoundTag map) { encoder.accept(value, map); }
            public A decode(CompoundTag map) { return decoder.apply(map); }
        };
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) { return of((v, m) -> { }, m -> value.get()); }

    public Codec<A> codec() {
        // A non-compound tag throws ClassCastException on decode instead of giving an error
        // result.
        return Codec.of(v -> { CompoundTag t = new CompoundTag(); encode(v, t); return t; }, t -> decode((CompoundTag) t));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
}
