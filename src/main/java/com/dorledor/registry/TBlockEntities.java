/*
 * Registers the mod's block-entity types in the "create_connection" namespace. Each holder's
 * supplier builds a type from a factory plus the blocks allowed to host it, and those blocks come
 * from holders in TBlocks. Nothing is built when the class loads: suppliers run only after
 * register has attached this register to the mod event bus and the registry event fires. Each
 * factory lambda runs later still, whenever a block entity is created, so its self-referencing
 * get() call reads a holder that is already bound.
 */
package com.dorledor.registry;

import com.dorledor.morse.MorseSignalerBlockEntity;
import com.dorledor.morse.MorseTableBlockEntity;
import com.dorledor.phone.TelephoneBlockEntity;
import com.dorledor.radio.MicrophoneStandBlockEntity;
import com.dorledor.radio.RadioAudioBlockEntity;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.radio.RadioStationBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All block-entity types. */
public final class TBlockEntities {

    /**
     * Entries are only queued here, and a holder's get() can be resolved only after the registry
     * event has bound it.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_connection");

    /** All phone variants (home, payphone, service) share one block-entity type. */
    @SuppressWarnings("DataFlowIssue") // null datafixer type
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TelephoneBlockEntity>> TELEPHONE =
            BLOCK_ENTITIES.register("telephone",
                    () -> BlockEntityType.Builder.<TelephoneBlockEntity>of(
                            (pos, state) -> new TelephoneBlockEntity(TBlockEntities.TELEPHONE.get(), pos, state),
                            TBlocks.HOME_PHONE.get(), TBlocks.PAYPHONE.get(), TBlocks.SERVICE_PHONE.get()
                    ).build(null));

    /**
     * This type is valid only on the RADIO_STATION block; letting another block use it means
     * adding that block to the list passed to of.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadioStationBlockEntity>> RADIO_STATION =
            BLOCK_ENTITIES.register("radio_station",
                    () -> BlockEntityType.Builder.<RadioStationBlockEntity>of(
                            (pos, state) -> new RadioStationBlockEntity(TBlockEntities.RADIO_STATION.get(), pos, state),
                            TBlocks.RADIO_STATION.get()
                    ).build(null));

    @SuppressWarnings("DataFlowIssue")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadioBlockEntity>> RADIO =
            BLOCK_ENTITIES.register("radio",
                    () -> BlockEntityType.Builder.<RadioBlockEntity>of(
                            (pos, state) -> new RadioBlockEntity(TBlockEntities.RADIO.get(), pos, state),
                            TBlocks.RADIO.get()
                    ).build(null));

    /**
     * The holder and registry name say "radio_audio", but the only block accepted as host is
     * RADIO_SPEAKER, whose own registry name is "radio_speaker".
     */
    @SuppressWarnings("DataFlowIssue")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RadioAudioBlockEntity>> RADIO_AUDIO =
            BLOCK_ENTITIES.register("radio_audio",
                    () -> BlockEntityType.Builder.<RadioAudioBlockEntity>of(
                            (pos, state) -> new RadioAudioBlockEntity(TBlockEntities.RADIO_AUDIO.get(), pos, state),
                            TBlocks.RADIO_SPEAKER.get()
                    ).build(null));

    @SuppressWarnings("DataFlowIssue")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MicrophoneStandBlockEntity>>
            MICROPHONE_STAND = BLOCK_ENTITIES.register("microphone_stand",
            () -> BlockEntityType.Builder.<MicrophoneStandBlockEntity>of(
                    (pos, state) -> new MicrophoneStandBlockEntity(TBlockEntities.MICROPHONE_STAND.get(), pos, state),
                    TBlocks.MICROPHONE_STAND.get()
            ).build(null));

    @SuppressWarnings("DataFlowIssue")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MorseSignalerBlockEntity>>
            MORSE_SIGNALER = BLOCK_ENTITIES.register("morse_signaler",
            () -> BlockEntityType.Builder.<MorseSignalerBlockEntity>of(
                    (pos, state) -> new MorseSignalerBlockEntity(TBlockEntities.MORSE_SIGNALER.get(), pos, state),
                    TBlocks.MORSE_SIGNALER.get()
            ).build(null));

    @SuppressWarnings("DataFlowIssue")
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MorseTableBlockEntity>>
            MORSE_TABLE = BLOCK_ENTITIES.register("morse_table",
            () -> BlockEntityType.Builder.<MorseTableBlockEntity>of(
                    (pos, state) -> new MorseTableBlockEntity(TBlockEntities.MORSE_TABLE.get(), pos, state),
                    TBlocks.MORSE_TABLE.get()
            ).build(null));

    /**
     * Call once during mod setup with the mod event bus. TBlocks must be registered as well,
     * because each supplier calls get() on TBlocks holders when its type is built.
     */
    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }

    private TBlockEntities() {}
}
