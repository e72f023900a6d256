package com.dorledor.audio;

import com.dorledor.config.ConnectionConfig;
import com.dorledor.phone.CallManager;
import com.dorledor.phone.TelephoneBlockEntity;
import com.dorledor.radio.HandMicrophoneItem;
import com.dorledor.radio.MegaphoneItem;
import com.dorledor.radio.MicrophoneStandBlockEntity;
import com.dorledor.radio.PortableStationItem;
import com.dorledor.radio.RadioAudioBlock;
import com.dorledor.radio.RadioAudioBlockEntity;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.radio.RadioHeadsetItem;
import com.dorledor.radio.RadioLink;
import com.dorledor.radio.RadioRegistry;
import com.dorledor.radio.RadioStationBlockEntity;
import com.dorledor.radio.WalkieTalkieItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Resolves centrally where the sound and voice of every device goes. Phones, walkies, headsets,
 * portable stations, microphones, base stations and radios are described as {@link Source}s, each
 * with the {@link Sink}s it reaches. The sources are rebuilt every few ticks, together with the
 * per-speaker voice routes ({@link #voiceRoute(UUID)}) and megaphone listeners
 * ({@link #megaphoneListeners(UUID)}).
 */
public final class AudioRouter {
    /**
     * Routes are rebuilt on every 4th call to tick; between rebuilds, readers see the previous
     * snapshot.
     */
    private static final int REBUILD_TICKS = 4;

    public enum Kind { STATIC, ENTITY, LOCATIONAL }

    /**
     * A resolved receiver. {@link Kind#STATIC}: heard directly by {@code player}.
     * {@link Kind#ENTITY}: played in 3D at the entity {@code entityId}. {@link Kind#LOCATIONAL}: a
     * fixed worldspace emitter. {@code listeners} = players who hear this sink.
     */
    public record Sink(Kind kind, ResourceKey<Level> dimension, Vec3 pos, UUID player, int entityId, float distance,
                       String key, List<UUID> listeners) {}

    /**
     * @param soundRadius how far this source's sound carries.
     * @param voiceOnly when non-null, only this player's voice is routed. When null,
     *     {@code voiceRadius} sets whose voice around this source is routed.
     * @param sinks    where the voice lands.
     * @param key      stable per-source id.
     */
    public record Source(ResourceKey<Level> dimension, Vec3 pos, double soundRadius, UUID voiceOnly,
                         double voiceRadius, List<Sink> sinks, String key) {}

    record Receiver(ServerPlayer player, RadioLink link, boolean headset) {}

    /**
     * These fields are replaced as a whole with immutable copies and never changed in place, so a
     * reader holds one consistent snapshot.
     */
    private static volatile List<Source> sources = List.of();
    private static volatile Map<UUID, List<Sink>> voiceRoutes = Map.of();
    /**
     * Counts calls since the last rebuild. Only tick touches it.
     */
    private static int age;

    /** Each shouting megaphone user's listeners. */
    private static volatile Map<UUID, List<UUID>> megaphones = Map.of();
    /** Base voice distance that the megaphone range builds on. */
    public static volatile double voiceDistance = 48;

    /**
     * Handset sinks use the key "phone-ear-", which also starts with "phone-", so they count as
     * phone sinks too.
     */
    public static boolean isPhoneSink(Sink sink) {
        return sink.key().startsWith("phone-");
    }

    private AudioRouter() {}

    public static void clear() {
        sources = List.of();
        voiceRoutes = Map.of();
        megaphones = Map.of();
    }

    public static List<Source> sources() {
        return sources;
    }

    /** Destinations where a speaker's voice is heard, or empty when nobody hears it. */
    public static List<Sink> voiceRoute(UUID speaker) {
        return voiceRoutes.getOrDefault(speaker, List.of());
    }

    public static void tick(MinecraftServer server) {
        // The pre-increment gives the counter values 1, 2 and 3, which skip. The fourth call
        // rebuilds and resets it to 0.
        if (++age < REBUILD_TICKS) return;
        age = 0;
        List<Source> built = new ArrayList<>();
        buildPhoneSources(server, built);
        // The wireless chain.
        buildRadioSources(server, built);
        // Sources are published before voice routes are built. The routes are built from the local
        // list, not from the field.
        sources = List.copyOf(built);
        buildMegaphones(server);
        voiceRoutes = buildVoiceRoutes(server, built);
    }

    // --- sources (described once per tick) ----------------------------------------------------

    /** Each active call adds a source for both of its ends. */
    private static void buildPhoneSources(MinecraftServer server, List<Source> out) {
        for (CallManager.Call call : CallManager.get().activeCalls()) {
            if (!call.active) continue;
            // Each end becomes a source whose sinks lie at the opposite end, so both directions
            // carry audio.
            addPhoneSide(server, call, call.caller, out);
            addPhoneSide(server, call, call.callee, out);
        }
    }

    private static void addPhoneSide(MinecraftServer server, CallManager.Call call, GlobalPos from, List<Source> out) {
        GlobalPos to = call.other(from);
        ServerLevel fromLevel = server.getLevel(from.dimension());
        ServerLevel toLevel = server.getLevel(to.dimension());
        // If either end's dimension isn't loaded, this side adds nothing.
        if (fromLevel == null || toLevel == null) return;
        TelephoneBlockEntity fromPhone = CallManager.phoneAt(fromLevel, from.pos());
        TelephoneBlockEntity toPhone = CallManager.phoneAt(toLevel, to.pos());
        if (fromPhone == null || toPhone == null) return;

        List<Sink> sinks = new ArrayList<>(1);
        Vec3 toCenter = to.pos().getCenter();
        if (toPhone.isSpeakerMode()) {
            // Speakerphone output is 12 blocks around the far phone. Its listeners are fixed when
            // the route is rebuilt.
            sinks.add(new Sink(Kind.LOCATIONAL, to.dimension(), toCenter, null, -1, 12f,
                    "phone-" + to, playersNear(toLevel, toCenter, 12)));
        } else {
            // On a handset, only the player using the far end hears. With no user or an offline
            // one, the sink list stays empty, but the source is still added.
            UUID user = call.userAt(to);
            ServerPlayer sp = user == null ? null : server.getPlayerList().getPlayer(user);
            if (sp != null) {
                sinks.add(new Sink(Kind.STATIC, sp.level().dimension(), sp.position(), user,
                        sp.getId(), 0f, "phone-ear-"  + user, List.of(user)));
            }
        }

        Vec3 fromCenter = from.pos().getCenter();
        if (fromPhone.isSpeakerMode()) {
            // Speakerphone picks up every voice around the phone.
            out.add(new Source(from.dimension(), fromCenter, 6, null, 6, sinks, "phone-" + from));
        } else {
            // Handset picks up only the voice of the player using it.
            out.add(new Source(from.dimension(), fromCenter, 3, call.userAt(from), 0, sinks, "phone-" + from));
        }
    }

    private static void buildRadioSources(MinecraftServer server, List<Source> out) {
        // Portable carriers are refreshed before portables() is read later in this build.
        RadioRegistry.refreshPortables(server);

        // Receivers: carried walkies (each), worn headsets, worn or held active portables.
        List<Receiver> receivers = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Each carried walkie is its own receiver. Sinks that share a key are merged per
            // speaker when the voice routes are built.
            for (ItemStack walkie : findAllWalkies(p)) {
                receivers.add(new Receiver(p, WalkieTalkieItem.getLink(walkie), false));
            }
            ItemStack headset = RadioHeadsetItem.worn(p);
            if (headset != null) receivers.add(new Receiver(p, RadioHeadsetItem.getLink(headset), true));
            ItemStack chestPortable = PortableStationItem.worn(p);
            // A worn portable takes priority over a held one. A worn one counts as a headset, so
            // its audio is played directly; a held one is not.
            if (!chestPortable.isEmpty()) {
                receivers.add(new Receiver(p, PortableStationItem.getOrCreateLink(chestPortable), true));
            } else {
                ItemStack heldPortable = findHeldActivePortable(p);
                if (!heldPortable.isEmpty()) {
                    receivers.add(new Receiver(p, PortableStationItem.getOrCreateLink(heldPortable), false));
                }
            }
        }

        // Walkie talkies: only while transmitting, carrying the holder's voice.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // A walkie is a source only while it is transmitting.
            if (!WalkieTalkieItem.isTransmitting(p)) continue;
            RadioLink link = WalkieTalkieItem.getLink(WalkieTalkieItem.activeWalkie(p));
            List<Sink> sinks = radioSinks(link, p.level(), p.position(), receivers, p.getUUID());
            out.add(new Source(p.level().dimension(), p.position(), 4, p.getUUID(), 0, sinks,
                    "walkie-" + p.getUUID()));
        }
        // Headsets: carry the wearer's voice.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ItemStack headset = RadioHeadsetItem.worn(p);
            // A worn headset is always a source; it needs no transmitting state.
            if (headset == null) continue;
            RadioLink link = RadioHeadsetItem.getLink(headset);
            List<Sink> sinks = radioSinks(link, p.level(), p.position(), receivers, p.getUUID());
            out.add(new Source(p.level().dimension(), p.position(), 2, p.getUUID(), 0, sinks,
                    "headset-" + p.getUUID()));
        }
        // Portable stations: worn in transmit mode, otherwise active in either hand.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ItemStack portable = PortableStationItem.worn(p);
            // A worn portable transmits only in transmit mode. Otherwise an active portable in
            // either hand is used.
            boolean active = !portable.isEmpty() && PortableStationItem.isTransmitMode(portable);
            if (!active) {
                portable = findHeldActivePortable(p);
                active = !portable.isEmpty();
            }
            if (!active) continue;
            RadioLink link = PortableStationItem.getOrCreateLink(portable);
            List<Sink> sinks = radioSinks(link, p.level(), p.position(), receivers, p.getUUID());
            out.add(new Source(p.level().dimension(), p.position(), 8, p.getUUID(), 0, sinks,
                    "portable-" + p.getUUID()));
        }
        // Players speaking into a hand microphone.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Source s = handMicSource(p);
            if (s != null) out.add(s);
        }

        for (RadioStationBlockEntity st : RadioRegistry.stations()) {
            // Stations that are removed, not in a level, or with no range are skipped.
            if (st.isRemoved() || st.getLevel() == null || RadioRegistry.stationRange(st) <= 0) continue;
            Vec3 center = st.getBlockPos().getCenter();
            // The sender is null, so no receiver is excluded as the sender.
            List<Sink> sinks = radioSinks(st.getLink(), st.getLevel(), center, receivers, null);
            out.add(new Source(st.getLevel().dimension(), center, 8, null, 8, sinks,
                    "station-" + st.getBlockPos()));
        }

        for (MicrophoneStandBlockEntity stand : RadioRegistry.stands()) {
            Source s = standSource(stand);
            if (s != null) out.add(s);
        }

        for (RadioBlockEntity tx : RadioRegistry.radios()) {
            // && binds tighter than ||. The radio qualifies when it is on air, or when it is a
            // transmitter with a Morse device within 8 blocks.
            if (tx.isRemoved() || !(tx.getLevel() instanceof ServerLevel sl) || !(tx.isOnAir()
                    || tx.isTransmitter() && RadioRegistry.hasMorseDeviceNear(sl, tx.getBlockPos(), 8))) continue;
            List<Sink> sinks = new ArrayList<>();
            // Receiving radios in reach of this transmitter.
            for (RadioBlockEntity rx : RadioRegistry.radios()) {
                // Only non-transmitting radios receive.
                if (rx.isRemoved() || rx.isTransmitter() || !RadioRegistry.radioReach(tx, rx)) continue;
                Vec3 rpos = rx.getBlockPos().getCenter();
                sinks.add(new Sink(Kind.LOCATIONAL, sl.dimension(), rpos, null, -1, 16f,
                        "radio-" + rx.getBlockPos(), playersNear((ServerLevel) rx.getLevel(), rpos, 16)));
            }
            // Base stations and portables in reach pass it on over their own links.
            for (RadioStationBlockEntity st : RadioRegistry.stations()) {
                if (!RadioRegistry.stationReach(st, tx)) continue;
                // Relayed sinks can repeat keys already added. Voice routes keep the first sink
                // for each key, and the music relay keys copies by sink key, so repeats collapse.
                sinks.addAll(radioSinks(st.getLink(), st.getLevel(), st.getBlockPos().getCenter(), receivers, null));
            }
            for (RadioRegistry.PortableCarrier pc : RadioRegistry.portables()) {
                if (!RadioRegistry.portableReach(pc, tx)) continue;
                sinks.addAll(radioSinks(pc.link(), pc.level(), pc.pos(), receivers, null));
            }
            Vec3 txPos = tx.getBlockPos().getCenter();
            out.add(new Source(sl.dimension(), txPos, 8, null, 8, sinks, "radio-" + tx.getBlockPos()));
        }
    }

    // --- shared reception ---------------------------------------------------------------------

    /** The source of a player speaking into a hand microphone, or null when there is none. */
    public static Source handMicSource(ServerPlayer player) {
        ItemStack mic = HandMicrophoneItem.speaking(player);
        // Spectators never produce a mic source.
        if (mic == null || player.isSpectator()) {
            return null;
        }
        return new Source(player.level().dimension(), player.position(), 3, player.getUUID(), 0,
                micSinks(player.server, mic), "mic-" + player.getUUID());
    }

    /** The source of a transmitting microphone stand, or null when it isn't transmitting. */
    public static Source standSource(MicrophoneStandBlockEntity stand) {
        // Only a stand in a server level can transmit.
        if (stand.isRemoved() || !(stand.getLevel() instanceof ServerLevel sl) || !stand.isTransmitting()) {
            return null;
        }
        Vec3 pos = stand.getBlockPos().getCenter();
        return new Source(sl.dimension(), pos, 8, null, 8, micSinks(sl.getServer(), stand.getMic()),
                "stand-" + stand.getBlockPos());
    }

    /** A mic's direct path: every loaded, playing linked speaker, positionally. */
    private static List<Sink> micSinks(MinecraftServer server, ItemStack mic) {
        List<Sink> sinks = new ArrayList<>();
        for (GlobalPos gp : HandMicrophoneItem.speakers(mic)) {
            ServerLevel level = server.getLevel(gp.dimension());
            // The isLoaded check keeps unloaded speaker positions from being queried, so they are
            // skipped.
            if (level == null || !level.isLoaded(gp.pos())) {
                continue;
            }
            if (!(level.getBlockEntity(gp.pos()) instanceof RadioAudioBlockEntity speaker)
                    || !speaker.isPlaying()) {
                continue;
            }
            Vec3 center = gp.pos().getCenter();
            float range = speakerRange(speaker);
            sinks.add(new Sink(Kind.LOCATIONAL, gp.dimension(), center, null, -1, range,
                    "speaker:" + gp.pos(), playersNear(level, center, range)));
        }
        return sinks;
    }

    /**
     * Everywhere a transmission over {@code link} (sent at {@code pos} in {@code level}) is
     * audible: the reachable receivers except {@code sender}, then, when the link covers the
     * position, the receiving radios reached by base stations and portables on the same network.
     */
    private static List<Sink> radioSinks(RadioLink link, Level level, Vec3 pos, List<Receiver> receivers,
                                         UUID sender) {
        List<Sink> sinks = new ArrayList<>();
        for (Receiver r : receivers) {
            // The sender never hears their own transmission. A null sender excludes nobody.
            if (r.player().getUUID().equals(sender)) continue;
            if (!RadioRegistry.canReach(link, level, pos, r.link(), r.player().level(),
                    r.player().position())) continue;
            // Headset receivers are heard directly. Walkies on a non-null link are heard directly.
            // With a null link, the walkie plays in 3D at the carrier and is heard by players
            // within 8 blocks.
            if (r.headset()) sinks.add(new Sink(Kind.STATIC, r.player().level().dimension(), r.player().position(), r.player().getUUID(),
                    r.player().getId(), 0, "headset-" + r.player().getUUID(), List.of(r.player().getUUID())));
            else if (link != null) sinks.add(new Sink(Kind.STATIC, r.player().level().dimension(), r.player().position(), r.player().getUUID(),
                    r.player().getId(), 0, "walkie-" + r.player().getUUID(), List.of(r.player().getUUID())));
            else sinks.add(new Sink(Kind.ENTITY, r.player().level().dimension(), r.player().position(), r.player().getUUID(),
                    r.player().getId(), 8, "walkie-" + r.player().getUUID(), playersNear((ServerLevel) r.player().level(), r.player().position(), 8)));
        }
        // Without a link, or when the link doesn't cover the send position, only the player
        // receivers are returned.
        if (link == null || !RadioRegistry.covers(link, level, pos)) return sinks;
        for (RadioStationBlockEntity st : RadioRegistry.stations()) {
            // A station relays only on the link's own network.
            if (st.isRemoved() || !link.networkId().equals(st.getNetworkId())) continue;
            for (RadioBlockEntity r : RadioRegistry.radios()) {
                if (r.isRemoved() || r.isTransmitter() || !RadioRegistry.stationReach(st, r)) continue;
                Vec3 rpos = r.getBlockPos().getCenter();
                sinks.add(new Sink(Kind.LOCATIONAL, r.getLevel().dimension(), rpos, null, -1, 16f,
                        "radio-" + r.getBlockPos(), playersNear((ServerLevel) r.getLevel(), rpos, 16)));
            }
        }
        for (RadioRegistry.PortableCarrier pc : RadioRegistry.portables()) {
            if (!link.networkId().equals(pc.link().networkId())) continue;
            for (RadioBlockEntity r : RadioRegistry.radios()) {
                if (r.isRemoved() || r.isTransmitter() || !RadioRegistry.portableReach(pc, r)) continue;
                Vec3 rpos = r.getBlockPos().getCenter();
                sinks.add(new Sink(Kind.LOCATIONAL, r.getLevel().dimension(), rpos, null, -1, 16f,
                        "radio-" + r.getBlockPos(), playersNear((ServerLevel) r.getLevel(), rpos, 16)));
            }
        }
        return sinks;
    }

    /** Every walkie a player carries (inventory + offhand). */
    private static List<ItemStack> findAllWalkies(ServerPlayer player) {
        List<ItemStack> out = new ArrayList<>();
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof WalkieTalkieItem) out.add(s);
        }
        ItemStack off = player.getOffhandItem();
        if (off.getItem() instanceof WalkieTalkieItem && !out.contains(off)) out.add(off);
        return out;
    }

    private static ItemStack findHeldActivePortable(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = player.getItemInHand(hand);
            if (PortableStationItem.isActive(s)) return s;
        }
        return ItemStack.EMPTY;
    }

    // --- voice routes ------------------------------------------------------------------------

    /** Where each player's voice should be heard, from the sources that pick it up. */
    private static Map<UUID, List<Sink>> buildVoiceRoutes(MinecraftServer server, List<Source> srcList) {
        // With no sources, nobody has a route.
        if (srcList.isEmpty()) return Map.of();
        Map<UUID, List<Sink>> routes = new HashMap<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Keyed by sink key, so duplicates reached through several sources collapse. The first
            // sink seen wins, and order is kept.
            Map<String, Sink> playerSinks = new LinkedHashMap<>();
            for (Source src : srcList) {
                boolean heard;
                if (src.voiceOnly() != null) {
                    heard = src.voiceOnly().equals(p.getUUID());
                } else {
                    // Dimensions are compared with ==, which works because ResourceKey instances
                    // are interned. The check uses squared distances: a radius of 6 gives 36.
                    heard = p.level().dimension() == src.dimension() && p.position().distanceToSqr(src.pos()) <= src.voiceRadius() * src.voiceRadius();
                }
                if (!heard) continue;
                for (Sink sink : src.sinks()) {
                    // A speaker is never routed to a sink aimed at themselves.
                    if (p.getUUID().equals(sink.player())) continue;
                    playerSinks.putIfAbsent(sink.key(), sink);
                }
            }
            // Players with no sinks get no entry, so voiceRoute returns an empty list for them.
            if (!playerSinks.isEmpty()) routes.put(p.getUUID(), List.copyOf(playerSinks.values()));
        }
        return Map.copyOf(routes);
    }

    private static float speakerRange(RadioAudioBlockEntity speaker) {
        BlockState state = speaker.getBlockState();
        if (state.hasProperty(RadioAudioBlock.MEGAPHONE)
                && state.getValue(RadioAudioBlock.MEGAPHONE)) {
            // A megaphone speaker adds the configured bonus to 24. A bonus of 16 gives 40.
            return 24.0f + ConnectionConfig.MEGAPHONE_SPEAKER_RANGE.get();
        }
        return 24.0f;
    }

    // --- megaphones --------------------------------------------------------------------------

    /** Megaphone shout reach: the voice distance plus the configured bonus. */
    public static double megaphoneRange() {
        // A voice distance of 48 with a bonus of 32 gives 80.
        return voiceDistance + ConnectionConfig.MEGAPHONE_RANGE.get();
    }

    /** Players currently inside {@code speaker}'s shout reach. Empty when not shouting. */
    public static List<UUID> megaphoneListeners(UUID speaker) {
        return megaphones.getOrDefault(speaker, List.of());
    }

    private static void buildMegaphones(MinecraftServer server) {
        Map<UUID, List<UUID>> map = new HashMap<>();
        double r = megaphoneRange();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (MegaphoneItem.isShouting(p)) {
                // The shouter is within 0 distance, so they appear in their own listener list.
                map.put(p.getUUID(), playersNear(p.serverLevel(), p.position(), r));
            }
        }
        megaphones = Map.copyOf(map);
    }

    /** Players in {@code level} within {@code radius} of {@code pos}. */
    public static List<UUID> playersNear(ServerLevel level, Vec3 pos, double radius) {
        List<UUID> list = new ArrayList<>();
        // Squared distances avoid a square root. A radius of 12 compares against 144, and the
        // boundary counts as inside.
        double r2 = radius * radius;
        for (ServerPlayer p : level.players()) {
            if (p.position().distanceToSqr(pos) <= r2) list.add(p.getUUID());
        }
        return List.copyOf(list);
    }

    /** The sources with sinks whose sound radius covers {@code pos} in {@code dimension}. */
    public static List<Source> sourcesHearing(ResourceKey<Level> dimension, Vec3 pos) {
        // The list is allocated only when a match exists, so the common no-match case returns the
        // shared empty list.
        List<Source> result = null;
        // The volatile field is read once, so the loop walks a single snapshot.
        for (Source src : sources) {
            if (src.dimension() != dimension || src.sinks().isEmpty()) continue;
            if (src.pos().distanceToSqr(pos) > src.soundRadius() * src.soundRadius()) continue;
            if (result == null) result = new ArrayList<>(2);
            result.add(src);
        }
        return result == null ? List.of() : result;
    }
}
