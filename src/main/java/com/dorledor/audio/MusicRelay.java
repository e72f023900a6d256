package com.dorledor.audio;

import com.dorledor.config.ConnectionConfig;
import com.dorledor.network.MusicRelayPayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.JukeboxSongPlayer;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Jukebox music relay. The server looks for playing jukeboxes near every {@link AudioRouter}
 * source that has sinks, and tells each sink's listeners to play the song there: positionally,
 * on an entity, or directly, depending on the sink kind.
 *
 * <p>Each (jukebox, sink) pair is one relayed copy, started once and stopped when the pair is no
 * longer seen. Controlled by the {@code relayMusic} config.
 */
public final class MusicRelay {
    /**
     * Scans once per second at the standard 20 ticks per second.
     */
    private static final int SCAN_TICKS = 20;
    /** Upper bound of the jukebox search radius around a source. */
    private static final int MAX_SCAN_RADIUS = 8;

    private record Playing(ResourceLocation sound, List<UUID> listeners) {}

    /** relayKey → playing copy. */
    private static final Map<String, Playing> playing = new HashMap<>();
    private static int age;

    private MusicRelay() {}

    public static void clear() {
        playing.clear();
    }

    public static void tick(MinecraftServer server) {
        if (++age < SCAN_TICKS) return;
        age = 0;
        // While relaying is off, every running copy is stopped at each scan.
        if (!ConnectionConfig.RELAY_MUSIC.get()) {
            stopAll(server);
            return;
        }

        Set<String> seen = new HashSet<>();
        for (AudioRouter.Source src : AudioRouter.sources()) {
            if (src.sinks().isEmpty()) continue;
            ServerLevel level = server.getLevel(src.dimension());
            if (level == null) continue;
            // The search is a cube, not a sphere. A sound radius of 6 gives r = 6; 8.5 rounds up
            // to 9 and is capped at 8.
            int r = (int) Math.min(MAX_SCAN_RADIUS, Math.ceil(src.soundRadius()));
            BlockPos center = BlockPos.containing(src.pos());
            // betweenClosed hands out one reused mutable position, so p must not be stored. Only
            // its packed long is kept.
            for (BlockPos p : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
                if (!(level.getBlockEntity(p) instanceof JukeboxBlockEntity jukebox)) continue;
                JukeboxSongPlayer songPlayer = jukebox.getSongPlayer();
                if (!songPlayer.isPlaying()) continue;
                JukeboxSong song = songPlayer.getSong();
                if (song == null) continue;
                ResourceLocation sound = song.soundEvent().value().getLocation();

                for (AudioRouter.Sink sink : src.sinks()) {
                    // The key is the dimension, the packed jukebox position, the song and the sink
                    // key. The same jukebox reaching the same sink through several sources yields
                    // one key, so it starts only once; a swapped disc gives a new key.
                    String key = level.dimension().location() + "@" + p.asLong() + ":" + sound + "->" + sink.key();
                    // Marked seen before the started check, so copies already running are kept
                    // alive.
                    seen.add(key);
                    // A running copy isn't resent. Players who enter range later don't get it
                    // until the copy stops and starts again.
                    if (playing.containsKey(key)) continue;
                    // 0 = positional, 1 = entity, 2 = static
                    int mode = switch (sink.kind()) {
                        case LOCATIONAL -> 0;
                        case ENTITY -> 1;
                        case STATIC -> 2;
                    };
                    // Positional copies play at full volume; entity and direct copies play at
                    // half.
                    float volume = sink.kind() == AudioRouter.Kind.LOCATIONAL ? 1f : 0.5f;
                    MusicRelayPayload payload = new MusicRelayPayload(key, true, sound, mode, sink.pos().x,
                            sink.pos().y, sink.pos().z, sink.entityId(), volume,
                            !AudioRouter.isPhoneSink(sink));
                    send(server, sink.listeners(), payload);
                    // The listeners from the start are stored so the stop later reaches the same
                    // players.
                    playing.put(key, new Playing(sound, sink.listeners()));
                }
            }
        }

        // Pairs not seen in this scan are stopped and forgotten.
        Iterator<Map.Entry<String, Playing>> it = playing.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Playing> e = it.next();
            if (seen.contains(e.getKey())) continue;
            send(server, e.getValue().listeners(), stopPayload(e.getKey(), e.getValue().sound()));
            // Removing through the iterator avoids a ConcurrentModificationException during
            // iteration.
            it.remove();
        }
    }

    private static void stopAll(MinecraftServer server) {
        playing.forEach((k, v) -> send(server, v.listeners(), stopPayload(k, v.sound())));
        playing.clear();
    }

    private static MusicRelayPayload stopPayload(String key, ResourceLocation sound) {
        // The false flag marks a stop. The key names the copy to end, and the other values are
        // neutral.
        return new MusicRelayPayload(key, false, sound, 0, 0, 0, 0, -1, 0f, false);
    }

    private static void send(MinecraftServer server, List<UUID> listeners, MusicRelayPayload payload) {
        for (UUID id : listeners) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // Listeners who have gone offline are skipped.
            if (p != null) PacketDistributor.sendToPlayer(p, payload);
        }
    }
}
