/*
 * Re-emits vanilla game events at the sinks of any audio source that hears them, and makes
 * villagers near a relayed bell remember hearing it. onGameEvent asks AudioRouter which sources
 * hear the event's origin. It charges each source one unit of a budget map that tick() clears
 * every 20 calls. It then fires the event again at each non-static sink that is in a loaded chunk.
 * A thread-local flag stays set while re-emitting, so events fired by the relay itself are not
 * relayed again. SoundRelay passes relayed sounds to onRelayedSound, which sends bell sounds on to
 * ringBell.
 */
package com.dorledor.audio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.VanillaGameEvent;

/**
 * Relays vanilla game events heard at a source to all of its non-static sinks,
 * so that sculk and other vibration listeners near a sink react as well.
 */
public final class SoundReactions {
    private SoundReactions() {
    }

    /**
     * radius in which villagers react to a relayed bell
     */
    public static final double BELL_RADIUS = 48.0;

    /**
     * Cap on events each source key may relay before the budget map is cleared; the 13th event in
     * a window and all later ones are dropped for that source.
     */
    private static final int MAX_EVENTS_PER_SOURCE_PER_SECOND = 12;
    /**
     * Same-dimension sinks closer than this to the origin are skipped; it is compared as a squared
     * distance, so the threshold is 9.0.
     */
    private static final double SKIP_NEAR_ORIGIN = 3.0;
    /**
     * True only while the relay loop runs, so any game event fired on this thread during that time
     * returns early instead of starting another round of relaying.
     */
    private static final ThreadLocal<Boolean> EMITTING = ThreadLocal.withInitial(() -> false);
    /**
     * Events counted per source key in the current window; the map is shared by all levels.
     */
    private static final Map<String, Integer> budget = new HashMap<>();
    private static int ticks;

    /**
     * With the counter starting at 0, the 20th, 40th and every later 20th call reset both the
     * counter and the budget.
     */
    public static void tick() {
        if (++ticks >= 20) {
            ticks = 0;
            budget.clear();
        }
    }

    /**
     * Rejects sculk tendril clicks, shrieks and any event whose registry path begins with
     * resonate_; an event with no registry key is still relayed.
     */
    private static boolean relayable(Holder<GameEvent> event) {
        // skip sculk feedback events and "resonate_" events
        if (event.is(GameEvent.SCULK_SENSOR_TENDRILS_CLICKING) || event.is(GameEvent.SHRIEK))
            return false;
        ResourceLocation key = BuiltInRegistries.GAME_EVENT.getKey(event.value());
        return key == null || !key.getPath().startsWith("resonate_");
    }

    public static void onGameEvent(VanillaGameEvent e) {
        if (EMITTING.get())
            return;

        if (!(e.getLevel() instanceof ServerLevel level))
            return;

        Holder<GameEvent> event = e.getVanillaEvent();
        if (!relayable(event))
            return;

        Vec3 origin = e.getEventPosition();
        List<AudioRouter.Source> hearing = AudioRouter.sourcesHearing(level.dimension(), origin);
        if (hearing.isEmpty())
            return;

        MinecraftServer server = level.getServer();
        EMITTING.set(true);

        try {
            for (AudioRouter.Source src : hearing) {
                // merge starts a source at 1 and adds 1 per event, so the 12th event still relays,
                // the 13th is skipped, and the count keeps rising until tick clears the map.
                if (budget.merge(src.key(), 1, Integer::sum) > MAX_EVENTS_PER_SOURCE_PER_SECOND)
                    continue;

                for (AudioRouter.Sink sink : src.sinks()) {
                    // Static sinks are not re-emitted in the world; SoundRelay sends them to
                    // clients as non-positional sound (mode 2).
                    if (sink.kind() == AudioRouter.Kind.STATIC)
                        continue;
                    // Sinks within 3 blocks of the origin would fire the event almost where it
                    // already happened; sinks in another dimension are never skipped by distance.
                    if (sink.dimension() == level.dimension() && sink.pos().distanceToSqr(origin) < SKIP_NEAR_ORIGIN * SKIP_NEAR_ORIGIN)
                        continue;

                    ServerLevel sinkLevel = server.getLevel(sink.dimension());
                    // Skips a sink whose dimension has no level on this server or whose block lies
                    // in an unloaded chunk.
                    if (sinkLevel == null || !sinkLevel.isLoaded(BlockPos.containing(sink.pos())))
                        continue;

                    // The event is fired with no source entity and no block state in its context.
                    sinkLevel.gameEvent(event, sink.pos(), GameEvent.Context.of(null, null));
                }
            }
        } finally {
            // Cleared in finally, so an exception during emission cannot leave the flag set and
            // silence every later event on this thread.
            EMITTING.set(false);
        }
    }

    /**
     * villagers react to relayed bell sounds
     */
    public static void onRelayedSound(ServerLevel sinkLevel, Vec3 pos, Holder<SoundEvent> sound) {
        // Compares the SoundEvent instance by identity with the vanilla bell sound.
        if (sound.value() == SoundEvents.BELL_BLOCK)
            ringBell(sinkLevel, pos);
    }

    public static void ringBell(ServerLevel level, Vec3 pos) {
        long now = level.getGameTime();
        // The box is a cube of half-side 48 around pos, and closerThan narrows it to a sphere, so
        // a villager at a box corner, about 83 blocks away, is left out.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(pos, pos).inflate(BELL_RADIUS))) {
            if (e instanceof Villager v && v.isAlive() && e.position().closerThan(pos, BELL_RADIUS))
                v.getBrain().setMemory(MemoryModuleType.HEARD_BELL_TIME, now);
        }
    }

    public static void emitDeviceSound(ServerLevel level, Vec3 pos) {
        // Fires an instrument-play game event at pos with an empty context, so vibration listeners
        // near that position can pick it up.
        level.gameEvent(GameEvent.INSTRUMENT_PLAY, pos, GameEvent.Context.of(null, null));
    }
}
