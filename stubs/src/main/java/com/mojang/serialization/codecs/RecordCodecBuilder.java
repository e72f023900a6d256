// Stand-in for Mojang DataFixerUpper: record codecs from named fields ("i.group(...).apply(i, Ctor::new)").
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) { this.field = field; this.getter = getter; }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) { return builder.apply(new Instance<>()).codec(); }

    public static final class Instance<O> {
        /**
         * Only two fields can be grouped in this stub; DataFixerUpper's Instance.group takes from
         * one up to sixteen fields.
         */
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public MapCodec<O> apply(Instance<O> i, BiFunction<A, B, O> f) {
            return MapCodec.of((o, m) -> { a.field.encode(a.getter.apply(o), m); b.field.encode(b.getter.apply(o), m); },
                m -> f.apply(a.field.decode(m), b.field.decode(m)));
        }
    }
}
