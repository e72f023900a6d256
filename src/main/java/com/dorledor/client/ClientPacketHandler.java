/*
 * Handles three server payloads on the client: phone screen state, one-shot relayed sounds and
 * relayed music tracks. Phone state updates an open PhoneScreen for the same block position, or
 * opens a new screen when the payload says open. Relayed sounds and music both scale the server's
 * volume by the client's phone or radio setting, drop near-silent results and build a sound
 * instance by mode: bound to an entity, non-positional, or at a position. Music instances are kept
 * per key, so a later payload for that key stops the previous track first.
 */
package com.dorledor.client;

import com.dorledor.config.ConnectionClientConfig;
import com.dorledor.network.MusicRelayPayload;
import com.dorledor.network.PhoneStatePayload;
import com.dorledor.network.RelaySoundPayload;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.EntityBoundSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public final class ClientPacketHandler {
    private ClientPacketHandler() {}
    public static void onPhoneState(PhoneStatePayload p) {
        Minecraft mc = Minecraft.getInstance();
        // A phone screen for a different position is replaced only when the payload opens one; a
        // non-open payload for it is ignored.
        if (mc.screen instanceof PhoneScreen screen && screen.getPos().equals(p.pos())) {
            screen.update(p);
        } else if (p.open()) {
            mc.setScreen(new PhoneScreen(p));
        }
    }

    public static void onRelaySound(RelaySoundPayload p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null)
            return;
        // Volume below 0.001 after scaling is not played, for example when the client volume for
        // that kind is set to 0.
        float volume = p.volume() * ConnectionClientConfig.volume(p.radio());
        if (volume <= 0.001f)
            return;
        SoundEvent event = p.sound().value();
        // Seeded from the payload, so every client chooses the same variant for the same relay.
        RandomSource rnd = RandomSource.create(p.seed());
        // mode: 1 = entity-bound, 2 = non-positional, otherwise positional
        SoundInstance instance = switch (p.mode()) {
            case 1 -> {
                // If the entity is not loaded on this client, the sound is dropped.
                Entity entity = mc.level.getEntity(p.entityId());
                yield entity == null ? null
                    : new EntityBoundSoundInstance(event, p.category(), volume, p.pitch(), entity, p.seed());
            }
            // Plays relative to the listener with no attenuation, so it sounds the same wherever
            // the player stands.
            case 2 -> new SimpleSoundInstance(event.getLocation(), p.category(), volume, p.pitch(), rnd, false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
            default -> new SimpleSoundInstance(event, p.category(), volume, p.pitch(), rnd, p.x(), p.y(), p.z());
        };
        if (instance != null)
            mc.getSoundManager().play(instance);
    }

    /**
     * Playing music instances by key; an entry is removed only by the next music payload for the
     * same key.
     */
    private static final Map<String, SoundInstance> music = new HashMap<>();

    public static void onMusicRelay(MusicRelayPayload p) {
        Minecraft mc = Minecraft.getInstance();
        SoundManager sounds = mc.getSoundManager();

        // The old instance is stopped first, so a payload with start false ends the track and a
        // start payload replaces it.
        SoundInstance old = music.remove(p.key());
        if (old != null)
            sounds.stop(old);

        if (!p.start() || mc.level == null)
            return;

        float volume = p.volume() * ConnectionClientConfig.volume(p.radio());
        if (volume <= 0.001f)
            return;

        // Builds a variable-range event directly from the payload's id rather than looking one up
        // in a registry.
        SoundEvent event = SoundEvent.createVariableRangeEvent(p.sound());
        // Unseeded, unlike single relayed sounds, so clients may pick different variants.
        RandomSource rnd = RandomSource.create();
        // Each case uses the RECORDS category and pitch 0.97.
        SoundInstance instance = switch (p.mode()) {
            case 1 -> {
                Entity entity = mc.level.getEntity(p.entityId());
                yield entity == null ? null
                    : new EntityBoundSoundInstance(event, SoundSource.RECORDS, volume, 0.97f, entity, rnd.nextLong());
            }
            case 2 -> new SimpleSoundInstance(p.sound(), SoundSource.RECORDS, volume, 0.97f, rnd, false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
            default -> new SimpleSoundInstance(event, SoundSource.RECORDS, volume, 0.97f, rnd, p.x(), p.y(), p.z());
        };
        if (instance == null)
            return;
        music.put(p.key(), instance);
        sounds.play(instance);
    }
}
