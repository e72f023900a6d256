/*
 * Checks that the client scales relayed sounds and relayed music by the phone and radio volume
 * settings, and that the mod's configuration screen is registered. The helper `played` sends a
 * payload to the local player through the registered handler and reads which sound the shared
 * sound manager recorded. The test changes client config values and must reload the client config
 * afterwards so that later tests see the file's values again.
 */
package com.dorledor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.CreateConnection;
import com.dorledor.ModTestBase;
import com.dorledor.config.ConnectionClientConfig;
import com.dorledor.network.MusicRelayPayload;
import com.dorledor.network.RelaySoundPayload;
import com.dorledor.registry.TSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundSource;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.Test;

class ClientVolumeTest extends ModTestBase {

    /**
     * One sound manager shared by all calls; its `played` and `stopped` lists grow across sends,
     * so each check compares against a size taken just before the send.
     */
    private static final SoundManager SOUNDS = Minecraft.getInstance().getSoundManager();

    /** Sent to the local player through the registered handler; the sound it played, or null. */
    private static SoundInstance played(CustomPacketPayload payload) {
        // The size is taken before the send so that a handler that plays nothing returns null
        // rather than an earlier sound.
        int before = SOUNDS.played.size();
        PacketDistributor.sendToPlayer(player(), payload);
        return SOUNDS.played.size() > before ? SOUNDS.played.get(SOUNDS.played.size() - 1) : null;
    }

    private static RelaySoundPayload relay(boolean radio) {
        // Every relay carries the same chirp at base volume 0.8, and only the radio flag changes
        // between calls, so any difference in volume comes from the config.
        return new RelaySoundPayload(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(TSounds.PHONE_CHIRP.get()),
                SoundSource.BLOCKS, 0, 10.5, 2, 10000.5, 0, 0.8f, 1f, 81L, radio);
    }

    private static MusicRelayPayload music(boolean start) {
        // Start and stop use the same "81-jukebox" key, so the stop message refers to the track
        // the start message began; the base volume is 0.8.
        return new MusicRelayPayload("81-jukebox", start, CreateConnection.id("music"), 0, 10.5, 2, 10000.5, 0, 0.8f, true);
    }

    @Test
    void phoneAndRadioVolumesScaleRelayedSoundsAndMusicAndTheScreenIsRegistered() {
        try {
            ConnectionClientConfig.PHONE_VOLUME.set(50);
            ConnectionClientConfig.RADIO_VOLUME.set(25);
            // A phone relay at 50 %: 0.8 × 0.5 = 0.4.
            assertEquals(0.4f, played(relay(false)).getVolume(), 1e-6);
            // A radio relay at 25 %: 0.8 × 0.25 = 0.2.
            assertEquals(0.2f, played(relay(true)).getVolume(), 1e-6);
            SoundInstance track = played(music(true));
            // Music follows the radio setting: 0.8 × 0.25 = 0.2.
            assertEquals(0.2f, track.getVolume(), 1e-6);
            // A stop message plays nothing, and the next assert checks that it stopped the track
            // started above.
            assertNull(played(music(false)));
            assertTrue(SOUNDS.stopped.contains(track));

            ConnectionClientConfig.RADIO_VOLUME.set(0);
            // At 0 % the handler skips playback entirely instead of playing at zero volume.
            assertNull(played(relay(true)), "a muted radio plays nothing");
            assertNull(played(music(true)));
        } finally {
            // This runs in `finally`, so the volumes are restored from the config folder even when
            // an assert fails.
            StandInHost.container().loadConfigs(ModConfig.Type.CLIENT, StandInHost.configFolder());
        }

        // The config screen is found as an extension on the mod container, and no parent screen is
        // passed.
        Screen screen = StandInHost.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(StandInHost.container(), null);
        assertSame(StandInHost.container(), assertInstanceOf(ConfigurationScreen.class, screen).getMod());
    }
}
