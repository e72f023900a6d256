/*
 * Record that names a radio network by a UUID plus a display name. CODEC stores it on items under
 * the fields "network" and "name", and STREAM_CODEC sends it over the network. Devices compare
 * links only through sameNetwork, which ignores the name.
 */
package com.dorledor.radio;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.Nullable;

/**
 * Общий идентификатор сети раций: пока у устройств одинаковый networkId, они в одной связи.
 */
public record RadioLink(UUID networkId, String name) {
    public static final Codec<RadioLink> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("network").forGetter(RadioLink::networkId),
            Codec.STRING.fieldOf("name").forGetter(RadioLink::name)
    ).apply(i, RadioLink::new));

    public static final StreamCodec<ByteBuf, RadioLink> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, RadioLink::networkId,
            ByteBufCodecs.STRING_UTF8, RadioLink::name,
            RadioLink::new
    );

    /** Одна сеть? null == несвязанная рация (совпадает только с другой несвязанной). */
    public static boolean sameNetwork(@Nullable RadioLink a, @Nullable RadioLink b) {
        // Two nulls match, while a null and a non-null link never do. Only the UUID is compared,
        // so two links with different names but the same id are one network.
        if (a == null || b == null) return a == b;
        return Objects.equals(a.networkId, b.networkId);
    }

    public static RadioLink fresh() {
        UUID id = UUID.randomUUID();
        // The display name is the fixed prefix plus the first four characters of the random UUID,
        // uppercased. For example, an id beginning "3fa8" gives a name ending "3FA8". Four hex
        // characters can repeat across networks, but matching uses the id, not the name.
        return new RadioLink(id, "Сеть " + id.toString().substring(0, 4).toUpperCase());
    }
}
