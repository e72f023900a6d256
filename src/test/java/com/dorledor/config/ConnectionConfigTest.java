/*
 * Checks every server config option: its default when no file exists, the value read from a TOML
 * file, and rejection of values outside the allowed ranges. The client volume setting is covered
 * too. `load` writes a file into a temporary folder and loads the spec from it. `restore` reloads
 * the real config folder after each test, because loading replaces the values that every other
 * test reads.
 */
package com.dorledor.config;

import static com.dorledor.config.ConnectionConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.ModTestBase;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionConfigTest extends ModTestBase {

    /** Every server option: value, its default, the value the file below sets. */
    private static final Object[][] OPTIONS = {
        {PHONE_MIN_VOLTAGE, 6.0, 3.5}, {PHONE_MAX_VOLTAGE, 250.0, 120.0}, {PHONE_RESISTANCE, 200.0, 50.0},
        {PHONE_RING_SECONDS, 30, 12}, {PHONE_MAX_USE_DISTANCE, 5.0, 8.0}, {PHONE_MAX_TRACE_NODES, 4096, 512},
        {PAYPHONE_COST, 1, 3}, {TRADE_MAX_VILLAGER_DISTANCE, 48.0, 20.0},
        {RADIO_RANGE_MULTIPLIER, 1.0, 0.5}, {RADIO_REQUIRE_RADAR_RUNNING, true, false}, {RADIO_UNLINKED_RANGE, 30, 40},
        {RADIO_NETWORK_RANGE, 256, 100}, {RADIO_DATA_LINK_RANGE, 64, 16}, {MEGAPHONE_RANGE, 16, 8},
        {MEGAPHONE_SPEAKER_RANGE, 32, 10},
        {RELAY_GAME_SOUNDS, true, false}, {RELAY_VOLUME, 0.6, 1.5}, {RELAY_MUSIC, true, false},
    };

    /**
     * A temporary directory, so the written files never touch the real config folder.
     */
    @TempDir
    Path dir;

    @AfterEach
    void restore() {
        StandInHost.container().loadConfigs(ModConfig.Type.SERVER, StandInHost.configFolder());
        StandInHost.container().loadConfigs(ModConfig.Type.CLIENT, StandInHost.configFolder());
    }

    private static void load(ModConfigSpec spec, Path file, String toml) throws IOException {
        // The file is written first, because the spec reads it from disk.
        Files.writeString(file, toml);
        spec.load(file);
    }

    @Test
    void everyServerOptionHasItsDefaultAndIsReadFromToml() throws IOException {
        // The row count must equal the number of values in the spec, so an option that is added
        // without a row fails here.
        assertEquals(OPTIONS.length, SPEC.getValues().size());
        // Loading a file that does not exist leaves every option at its default.
        SPEC.load(dir.resolve("absent.toml"));
        for (Object[] o : OPTIONS)
            assertEquals(o[1], ((ModConfigSpec.ConfigValue<?>) o[0]).get(), String.join(".", ((ModConfigSpec.ConfigValue<?>) o[0]).getPath()));
        // TOML keys do not always match field names. For example, megaphoneBonus sets
        // MEGAPHONE_RANGE and megaphoneSpeakerBonus sets MEGAPHONE_SPEAKER_RANGE.
        load(SPEC, dir.resolve("create_connection-server.toml"), """
                [phone]
                minVoltage = 3.5
                maxVoltage = 120.0
                resistance = 50.0
                ringSeconds = 12
                maxUseDistance = 8.0
                maxTraceNodes = 512
                payphoneCost = 3
                tradeMaxVillagerDistance = 20.0
                [radio]
                rangeMultiplier = 0.5
                requireRadarRunning = false
                unlinkedRange = 40
                networkRange = 100
                dataLinkRange = 16
                megaphoneBonus = 8
                megaphoneSpeakerBonus = 10
                [sound]
                relayGameSounds = false
                relayVolume = 1.5
                relayMusic = false
                """);
        for (Object[] o : OPTIONS)
            assertEquals(o[2], ((ModConfigSpec.ConfigValue<?>) o[0]).get(), String.join(".", ((ModConfigSpec.ConfigValue<?>) o[0]).getPath()));
    }

    @Test
    void valuesOutsideTheRangesTheCodeReliesOnKeepTheirDefaults() throws IOException {
        // Each value is outside its allowed range except payphoneCost = 0, so each rejected option
        // falls back to its default.
        load(SPEC, dir.resolve("server.toml"), """
                [phone]
                minVoltage = 0.0
                ringSeconds = 4
                maxUseDistance = 64.0
                maxTraceNodes = 8
                payphoneCost = 0
                [radio]
                unlinkedRange = 0
                [sound]
                relayVolume = 2.5
                """);
        assertEquals(6.0, PHONE_MIN_VOLTAGE.get());
        assertEquals(30, PHONE_RING_SECONDS.get());
        assertEquals(5.0, PHONE_MAX_USE_DISTANCE.get());
        assertEquals(4096, PHONE_MAX_TRACE_NODES.get());
        assertEquals(0, PAYPHONE_COST.get(), "a free payphone is allowed");
        assertEquals(30, RADIO_UNLINKED_RANGE.get());
        assertEquals(0.6, RELAY_VOLUME.get());

        // phoneVolume 101 is out of range; radioVolume 0 is accepted.
        load(ConnectionClientConfig.SPEC, dir.resolve("client.toml"), "phoneVolume = 101\nradioVolume = 0\n");
        // The phone volume factor is 1 and the radio factor is 0, a muted radio.
        assertEquals(1f, ConnectionClientConfig.volume(false));
        assertEquals(0f, ConnectionClientConfig.volume(true));
    }
}
