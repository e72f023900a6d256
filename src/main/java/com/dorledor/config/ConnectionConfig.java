package com.dorledor.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Конфиг мода: телефонная связь, радиосвязь и передача звука.
 */
public final class ConnectionConfig {

    /**
     * Assigned once in the static block below, after every value is defined.
     */
    public static final ModConfigSpec SPEC;

    // --- Телефонная связь ---
    /** Минимальное напряжение между клеммами телефона, в вольтах. */
    public static final ModConfigSpec.DoubleValue PHONE_MIN_VOLTAGE;
    /** Напряжение, при котором телефон сгорает, в вольтах. */
    public static final ModConfigSpec.DoubleValue PHONE_MAX_VOLTAGE;
    /** Внутреннее сопротивление телефона, Ом. */
    public static final ModConfigSpec.DoubleValue PHONE_RESISTANCE;
    /** Сколько секунд звонит входящий вызов. */
    public static final ModConfigSpec.IntValue PHONE_RING_SECONDS;
    /** Дальше этого расстояния от аппарата трубка кладётся, блоки. */
    public static final ModConfigSpec.DoubleValue PHONE_MAX_USE_DISTANCE;
    /** Максимум блоков, которые обходит поиск линии. */
    public static final ModConfigSpec.IntValue PHONE_MAX_TRACE_NODES;
    /** Жетонов (тег {@code create_connection:phone_tokens}) за звонок с уличного таксофона. */
    public static final ModConfigSpec.IntValue PAYPHONE_COST;
    /** Как далеко от своего блока профессии может уйти привязанный житель, блоки. */
    public static final ModConfigSpec.DoubleValue TRADE_MAX_VILLAGER_DISTANCE;

    // --- Радиосвязь ---
    /** Множитель дальности радиостанции от дальности радара. */
    public static final ModConfigSpec.DoubleValue RADIO_RANGE_MULTIPLIER;
    /** Требовать, чтобы радар был собран и работал. */
    public static final ModConfigSpec.BooleanValue RADIO_REQUIRE_RADAR_RUNNING;

    /** Радиус открытого эфира для раций без антенны, блоки. */
    public static final ModConfigSpec.IntValue RADIO_UNLINKED_RANGE;
    /** Дальность радио, подключённого к сетевому контроллеру, блоки. */
    public static final ModConfigSpec.IntValue RADIO_NETWORK_RANGE;
    /** Максимальное расстояние от контроллера до радио передатчиком данных, блоки. */
    public static final ModConfigSpec.IntValue RADIO_DATA_LINK_RANGE;
    /** Бонус дальности голоса для ручного мегафона. */
    public static final ModConfigSpec.IntValue MEGAPHONE_RANGE;
    /** Бонус дальности радиодинамика для рупора. */
    public static final ModConfigSpec.IntValue MEGAPHONE_SPEAKER_RANGE;

    // --- Передача звука ---
    public static final ModConfigSpec.BooleanValue RELAY_GAME_SOUNDS;
    /**
     * This is a double, unlike the client's integer percents, and 1.0 keeps the original volume.
     */
    public static final ModConfigSpec.DoubleValue RELAY_VOLUME;
    public static final ModConfigSpec.BooleanValue RELAY_MUSIC;

    static {
        // Values are keyed by section and name, such as phone.minVoltage, and every push needs a
        // matching pop before build().
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Section comments go on the push, so they annotate the table rather than its first entry.
        b.comment("Телефонная связь").push("phone");
        PHONE_MIN_VOLTAGE = b
                .comment("Минимальное напряжение между клеммами телефона, В")
                .defineInRange("minVoltage", 6.0, 0.1, 10000.0);
        PHONE_MAX_VOLTAGE = b
                .comment("Напряжение, при котором телефон сгорает, В")
                .defineInRange("maxVoltage", 250.0, 1.0, 100000.0);
        PHONE_RESISTANCE = b
                .comment("Внутреннее сопротивление телефона, Ом")
                .defineInRange("resistance", 200.0, 1.0, 1_000_000.0);
        PHONE_RING_SECONDS = b
                .comment("Сколько секунд звонит вызов")
                .defineInRange("ringSeconds", 30, 5, 600);
        PHONE_MAX_USE_DISTANCE = b
                .comment("Дальше этого расстояния от аппарата трубка кладётся, блоки")
                .defineInRange("maxUseDistance", 5.0, 2.0, 32.0);
        PHONE_MAX_TRACE_NODES = b
                .comment("Максимум блоков, которые обходит поиск линии")
                .defineInRange("maxTraceNodes", 4096, 16, 1_000_000);
        // The count is an integer in 0..64, so a zero cost is allowed.
        PAYPHONE_COST = b
                .comment("Жетонов (тег create_connection:phone_tokens) за звонок с уличного телефона")
                .defineInRange("payphoneCost", 1, 0, 64);
        TRADE_MAX_VILLAGER_DISTANCE = b
                .comment("Как далеко от своего блока профессии может уйти привязанный житель, блоки")
                .defineInRange("tradeMaxVillagerDistance", 48.0, 4.0, 128.0);
        b.pop();

        b.comment("Радиосвязь").push("radio");
        // A radar reaching 200 blocks with multiplier 0.5 gives a 100-block station.
        RADIO_RANGE_MULTIPLIER = b
                .comment("Радиус станции = дальность радара × множитель")
                .defineInRange("rangeMultiplier", 1.0, 0.01, 100.0);
        RADIO_REQUIRE_RADAR_RUNNING = b
                .comment("Требовать, чтобы радар был собран и работал")
                .define("requireRadarRunning", true);
        // The range floor of 1 keeps the open-air radius positive.
        RADIO_UNLINKED_RANGE = b
                .comment("Радиус открытого эфира для раций без антенны, блоки")
                .defineInRange("unlinkedRange", 30, 1, 1024);
        RADIO_NETWORK_RANGE = b
                .comment("Дальность радио, подключённого к сетевому контроллеру без работающего радара, блоки",
                        "(с радаром в сети дальность равна дальности радара)")
                .defineInRange("networkRange", 256, 1, 100_000);
        RADIO_DATA_LINK_RANGE = b
                .comment("Максимальное расстояние от сетевого контроллера до радио при подключении передатчиком данных")
                .defineInRange("dataLinkRange", 64, 4, 1024);
        // The stored key is megaphoneBonus, not the field name, and renaming a key makes existing
        // config files fall back to the default.
        MEGAPHONE_RANGE = b
                .comment("На сколько блоков ручной мегафон увеличивает дальность голоса (к обычной дальности Simple Voice Chat)")
                .defineInRange("megaphoneBonus", 16, 0, 512);
        // This value is also stored under a key unlike its field name, so the same caution
        // applies.
        MEGAPHONE_SPEAKER_RANGE = b
                .comment("На сколько блоков рупор-мегафон увеличивает дальность радиодинамика (обычная — 24)")
                .defineInRange("megaphoneSpeakerBonus", 32, 0, 512);
        b.pop();

        b.comment("Передача звука").push("sound");
        RELAY_GAME_SOUNDS = b
                .comment("Передавать игровые звуки через телефоны и рации")
                .define("relayGameSounds", true);
        // This is a factor on the original volume, so values above 1 amplify, and 0.6 turns a
        // sound at 1.0 into 0.6.
        RELAY_VOLUME = b
                .comment("Громкость переданного звука относительно оригинала")
                .defineInRange("relayVolume", 0.6, 0.0, 2.0);
        RELAY_MUSIC = b
                .comment("Передавать музыку проигрывателей")
                .define("relayMusic", true);
        b.pop();

        // Build only after the last pop, so that SPEC covers every value defined above.
        SPEC = b.build();
    }

    /**
     * Static holder only, never instantiated.
     */
    private ConnectionConfig() {
    }
}
