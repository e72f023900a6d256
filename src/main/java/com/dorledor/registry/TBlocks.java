/*
 * Registers the mod's blocks and gives them shared physical properties from one helper. Each
 * supplier builds its block from device(), and a few adjust the result before construction. The
 * holders are read by TItems to make block items and by TBlockEntities as the valid hosts for each
 * type.
 */
package com.dorledor.registry;

import com.dorledor.morse.MorseSignalerBlock;
import com.dorledor.morse.MorseTableBlock;
import com.dorledor.phone.HomePhoneBlock;
import com.dorledor.phone.PayphoneBlock;
import com.dorledor.phone.service.ServicePhoneBlock;
import com.dorledor.radio.MicrophoneStandBlock;
import com.dorledor.radio.RadioAudioBlock;
import com.dorledor.radio.RadioBlock;
import com.dorledor.radio.RadioStationBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All blocks in the mod. */
public final class TBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("create_connection");

    /**
     * Returns a new Properties object on every call, so a change made for one block, such as the
     * payphone's extra strength, stays with that block. Defaults are destroy time 1.5, blast
     * resistance 6.0 and copper sounds. noOcclusion keeps neighbouring faces rendered around
     * models that are not full cubes.
     */
    private static BlockBehaviour.Properties device() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(1.5f, 6.0f)
                .sound(SoundType.COPPER)
                .noOcclusion();
    }

    public static final DeferredBlock<HomePhoneBlock> HOME_PHONE =
            BLOCKS.register("home_phone", () -> new HomePhoneBlock(device()));

    /**
     * The second strength call replaces the values from device(), doubling both to a destroy time
     * of 3.0 and a blast resistance of 12.0.
     */
    public static final DeferredBlock<PayphoneBlock> PAYPHONE =
            BLOCKS.register("payphone", () -> new PayphoneBlock(device().strength(3.0f, 12.0f)));

    public static final DeferredBlock<ServicePhoneBlock> SERVICE_PHONE =
            BLOCKS.register("service_phone", () -> new ServicePhoneBlock(device()));

    public static final DeferredBlock<RadioStationBlock> RADIO_STATION =
            BLOCKS.register("radio_station", () -> new RadioStationBlock(device()));

    public static final DeferredBlock<RadioBlock> RADIO =
            BLOCKS.register("radio", () -> new RadioBlock(device()));

    public static final DeferredBlock<RadioAudioBlock> RADIO_SPEAKER =
            BLOCKS.register("radio_speaker", () -> new RadioAudioBlock(device()));

    public static final DeferredBlock<MicrophoneStandBlock> MICROPHONE_STAND =
            BLOCKS.register("microphone_stand", () -> new MicrophoneStandBlock(device()));

    public static final DeferredBlock<MorseSignalerBlock> MORSE_SIGNALER =
            BLOCKS.register("morse_signaler", () -> new MorseSignalerBlock(device()));

    /**
     * Uses the same override pattern as the payphone, giving a destroy time of 2.0 and a blast
     * resistance of 8.0.
     */
    public static final DeferredBlock<MorseTableBlock> MORSE_TABLE =
            BLOCKS.register("morse_table", () -> new MorseTableBlock(device().strength(2.0f, 8.0f)));

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }

    private TBlocks() {}
}
