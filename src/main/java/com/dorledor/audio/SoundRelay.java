/*
 * Forwards sounds played on the server to players listening at the sinks of any audio source that
 * hears them. Both event handlers hand server-level sounds to relay. relay checks a config switch
 * and the sound's category, then asks AudioRouter which sources are hearing. For each sink it
 * builds a RelaySoundPayload with volume, pitch and playback mode, and sends it to each listener
 * in the sink's dimension. Non-static sinks also pass the sound to SoundReactions, so bells can
 * affect villagers. A budget map cleared every 20 tick calls limits sounds per source, and a
 * thread-local flag stops sounds played during relaying from being relayed again.
 */
package com.dorledor.audio;

import com.dorledor.config.ConnectionConfig;
import com.dorledor.network.RelaySoundPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SoundRelay {
    private SoundRelay() {}

    /**
     * Sounds relayed per source key between budget clears.
     */
    private static final int MAX_PER_SOURCE_PER_SECOND = 20;
    private static final double SKIP_NEAR_ORIGIN = 3.0;

    /**
     * True only inside relay's loop, so any sound played on this thread as a result of relaying
     * returns early instead of being relayed again.
     */
    private static final ThreadLocal<Boolean> RELAYING = ThreadLocal.withInitial(() -> false);

    //time limiter
    private static final Map<String, Integer> budget = new HashMap<>();
    private static int ticks;

    /**
     * Same 20-call window as SoundReactions.tick, but with its own counter and map.
     */
    public static void tick() {
        if (++ticks >= 20) {
            ticks = 0;
            budget.clear();
        }
    }

    public static void onSoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        // Client-side levels are ignored; only sounds in a ServerLevel are relayed.
        if (event.getLevel() instanceof ServerLevel level)
            relay(level, event.getPosition(), event.getSound(), event.getSource(), event.getNewVolume(), event.getNewPitch());
    }

    public static void onSoundAtEntity(PlayLevelSoundEvent.AtEntity event) {
        // Entity sounds are relayed from where the entity stands at the moment the sound plays.
        if (event.getLevel() instanceof ServerLevel level)
            relay(level, event.getEntity().position(), event.getSound(), event.getSource(), event.getNewVolume(), event.getNewPitch());
    }

    private static void relay(ServerLevel level, Vec3 origin, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
        // A null sound, or a call made while already relaying, does nothing.
        if (sound == null || RELAYING.get())
            return;
        if (!ConnectionConfig.RELAY_GAME_SOUNDS.get())
            return;

        //records and music are not relayed here
        if (category == SoundSource.RECORDS || category == SoundSource.MUSIC)
            return;

        List<AudioRouter.Source> hearing = AudioRouter.sourcesHearing(level.dimension(), origin);
        if (hearing.isEmpty()) return;

        // Scales by the configured relay volume and caps the result at 1.0; for example, 0.8 times
        // 1.5 gives 1.2, which is sent as 1.0.
        float outVolume = (float) Math.min(1.0, volume* ConnectionConfig.RELAY_VOLUME.get());
        // Relayed sounds play 5% lower in pitch; for example, 1.0 becomes 0.95.
        float outPitch = pitch * 0.95f;
        // One seed is shared by every payload for this sound, so each receiving client seeds the
        // same random choice of sound variant.
        long seed = level.getRandom().nextLong();
        MinecraftServer server = level.getServer();

        RELAYING.set(true);
        try {
            for (AudioRouter.Source src : hearing){
                // Counted per source in each 20-tick window, and the count keeps rising past the
                // cap. Sounds beyond MAX_PER_SOURCE_PER_SECOND are skipped for that source.
                if (budget.merge(src.key(), 1, Integer::sum) > MAX_PER_SOURCE_PER_SECOND)
                    continue;
                for (AudioRouter.Sink sink : src.sinks()){
                    if (sink.dimension() == level.dimension() && sink.pos().distanceToSqr(origin) < SKIP_NEAR_ORIGIN * SKIP_NEAR_ORIGIN)
                        continue;
                    // Any sink that AudioRouter does not report as a phone counts as radio, and
                    // clients scale phone and radio sound with separate volume settings.
                    boolean radio = !AudioRouter.isPhoneSink(sink);
                    // The numbers match the client handler: 0 plays at the sink position, 1
                    // follows the sink's entity and 2 plays without position.
                    int mode = switch (sink.kind()){
                        case LOCATIONAL -> 0;
                        case ENTITY -> 1;
                        case STATIC -> 2;
                    };
                    // Entity and static sinks get half volume.
                    float vol = sink.kind() == AudioRouter.Kind.LOCATIONAL ? outVolume : outVolume * 0.5f;
                    //extend the audible range beyond 16 blocks
                    if (sink.kind() == AudioRouter.Kind.LOCATIONAL && sink.distance() > 16f)
                        vol *= sink.distance() / 16f;
                    RelaySoundPayload payload = new RelaySoundPayload(sound, category, mode, sink.pos().x, sink.pos().y, sink.pos().z, sink.entityId(), vol, outPitch, seed, radio);
                    // Static sinks trigger no world reactions such as villagers hearing a bell.
                    if (sink.kind() != AudioRouter.Kind.STATIC){
                        ServerLevel sinkLevel = server.getLevel(sink.dimension());
                        if (sinkLevel != null)
                            SoundReactions.onRelayedSound(sinkLevel, sink.pos(), sound);
                    }
                    // Each listener UUID is looked up; players who are offline or in a different
                    // dimension from the sink are skipped.
                    for (UUID id : sink.listeners()){
                        ServerPlayer p = server.getPlayerList().getPlayer(id);
                        if (p != null && p.level().dimension() == sink.dimension())
                            PacketDistributor.sendToPlayer(p, payload);
                    }
                }
            }
        }
        finally {
            RELAYING.set(false);
        }
    }
}
