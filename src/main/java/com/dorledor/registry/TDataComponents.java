/*
 * Registers item data components that carry per-stack state for portable devices and punch cards.
 * Each component pairs a persistent codec, used when a stack is saved, with a stream codec, used
 * when it is sent over the network. The two codecs must describe the same value type, or saved and
 * synced values will disagree.
 */
package com.dorledor.registry;

import com.dorledor.radio.RadioLink;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Custom data components: portable-device state and morse messages. */
public final class TDataComponents {

    /**
     * Code reads and writes these components through the holders below. Integers use VAR_INT on
     * the wire, so a small tune costs one byte, but a color such as 0xFF0000 (16711680) takes 4
     * bytes and any negative value takes 5. MIC_SPEAKERS is sent as a length-prefixed list of
     * positions.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "create_connection");

    /** The radio link stored on a portable device. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RadioLink>> RADIO_LINK =
            COMPONENTS.registerComponentType("radio_link",
                    b -> b.persistent(RadioLink.CODEC).networkSynchronized(RadioLink.STREAM_CODEC));

    /** Whether a walkie-talkie is currently on. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> WALKIE_ACTIVE =
            COMPONENTS.registerComponentType("walkie_active",
                    b -> b.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));

    /** Speaker positions linked to a microphone. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<GlobalPos>>>
            MIC_SPEAKERS = COMPONENTS.registerComponentType("mic_speakers",
            b -> b.persistent(GlobalPos.CODEC.listOf())
                    .networkSynchronized(GlobalPos.STREAM_CODEC.apply(
                            ByteBufCodecs.list())));

    /** A punch card's morse message. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> MORSE_MESSAGE =
            COMPONENTS.registerComponentType("morse_message",
                    b -> b.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** The portable station's current tune. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PORTABLE_TUNE =
            COMPONENTS.registerComponentType("portable_tune",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** A walkie-talkie's channel color. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> WALKIE_COLOR =
            COMPONENTS.registerComponentType("walkie_color",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * Call once with the mod event bus; the component holders cannot be resolved before the
     * registry event binds them.
     */
    public static void register(IEventBus bus) {
        COMPONENTS.register(bus);
    }

    private TDataComponents() {}
}
