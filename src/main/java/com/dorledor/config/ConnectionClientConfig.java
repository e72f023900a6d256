package com.dorledor.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Клиентский конфиг: громкость приходящего звука.
 *
 * Конфиг хранит целое 0..100 процентов, а для использования в коде делится на сто.
 */
public final class ConnectionClientConfig {

    public static final ModConfigSpec SPEC;

    /** Громкость телефона, 0..100 %. */
    public static final ModConfigSpec.IntValue PHONE_VOLUME;
    /** Громкость рации, 0..100 %. */
    public static final ModConfigSpec.IntValue RADIO_VOLUME;

    static {
        // Both values must be defined before build(), or they are not part of SPEC.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        PHONE_VOLUME = b
                .comment("Громкость звуков и музыки, приходящих по телефону в процентах")
                .translation("create_connection.configuration.phoneVolume")
                .defineInRange("phoneVolume", 100, 0, 100);
        RADIO_VOLUME = b
                .comment("Громкость звуков и музыки, приходящих по радио в процентах")
                .translation("create_connection.configuration.radioVolume")
                .defineInRange("radioVolume", 100, 0, 100);
        SPEC = b.build();
    }

    /** Громкость приходящего звука в диапазоне 0..1. Безопасна до загрузки конфига. */
    public static float volume(boolean radio) {
        try {
            // Reading a value before the config is loaded throws IllegalStateException, which is
            // caught below.
            int percent = radio ? RADIO_VOLUME.get() : PHONE_VOLUME.get();
            // Float division maps the 0..100 range to 0..1, so 60 becomes 0.6f.
            return percent / 100f;
        } catch (IllegalStateException notLoaded) {
            // Конфиг ещё не загружен — полная громкость
            return 1f;
        }
    }

    /**
     * Static holder only, never instantiated.
     */
    private ConnectionClientConfig() {
    }
}
