// Stand-in for Minecraft: block-state property values stored on a block item (name -> value name).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());
    /**
     * Encodes as a CompoundTag of string entries, unlike Minecraft, whose codecs use a plain
     * string-to-string map.
     */
    public static final Codec<BlockItemStateProperties> CODEC = Codec.of(p -> {
        CompoundTag t = new CompoundTag();
        p.properties.forEach(t::putString);
        return t;
    }, t -> {
        Map<String, String> m = new LinkedHashMap<>();
        CompoundTag c = (CompoundTag) t;
        for (String k : c.getAllKeys()) m.put(k, c.getString(k));
        return new BlockItemStateProperties(m);
    });
    public static final StreamCodec<ByteBuf, BlockItemStateProperties> STREAM_CODEC =
        ByteBufCodecs.COMPOUND_TAG.map(t -> CODEC.decode(t), p -> (CompoundTag) CODEC.encode(p));

    public BlockItemStateProperties { properties = Map.copyOf(properties); }

    public <T extends Comparable<T>> T get(Property<T> property) {
        String v = properties.get(property.getName());
        return v == null ? null : property.getValue(v).orElse(null);
    }

    /** The state with each stored property the block has set to its stored value (unknown values are left). */
    public BlockState apply(BlockState state) {
        for (Map.Entry<String, String> e : properties.entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(e.getKey());
            if (property != null) state = with(state, property, e.getValue());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
