/*
 * Registers the mod's sound events through one helper that reuses each registry name as the
 * event's location.
 */
package com.dorledor.registry;

import com.dorledor.CreateConnection;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All sound events. */
public final class TSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "create_connection");

    public static final DeferredHolder<SoundEvent, SoundEvent> RADIO_STATIC =
            register("radio.static");

    public static final DeferredHolder<SoundEvent, SoundEvent> PHONE_CHIRP =
            register("phone.chirp");

    public static final DeferredHolder<SoundEvent, SoundEvent> PHONE_BELL =
            register("phone.bell");

    public static final DeferredHolder<SoundEvent, SoundEvent> MORSE_TONE =
            register("morse.tone");

    /**
     * The same string is passed to CreateConnection.id to form the event's location, so the
     * registry name and the location come from one source. createVariableRangeEvent makes the
     * hearing range grow with the volume the sound is played at instead of staying fixed.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(CreateConnection.id(name)));
    }

    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }

    private TSounds() {}
}
