/*
 * Static registry that block entities join and leave through the add/remove methods, plus a
 * snapshot of portable stations carried by players. tickRadios drives the per-tick work in a fixed
 * order. First it rebuilds that snapshot, then it collects the active networks from it and from
 * players' walkies and headsets. Last, it gives every receiving radio block a signal strength and
 * a station name. The remaining static methods are shared range, tune and network-coverage checks.
 * Every check compares squared distances against a squared range.
 */
package com.dorledor.radio;

import com.dorledor.config.ConnectionConfig;
import com.dorledor.morse.MorseSignalerBlockEntity;
import com.dorledor.morse.MorseTableBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Реестр раций, аудио-блоков, станций, стоек микрофонов, морзе-устройств и носимых портативок. */
public final class RadioRegistry {
    /**
     * Портативная станция у игрока (надета, в руке или в инвентаре): позиция, сеть, настройка, режим,
     * говорит ли. {@code morseSignal} — 15, если рядом с игроком передаёт морзе-устройство, иначе 0.
     */
    public record PortableCarrier(UUID holderId, Level level, Vec3 pos,
                                  RadioLink link, float tune, boolean transmitMode, boolean activelySpeaking,
                                  int morseSignal) {}

    /**
     * Concurrent key sets let block entities add or remove themselves while the tick loops
     * iterate, without ConcurrentModificationException.
     */
    private static final Set<RadioStationBlockEntity> STATIONS = ConcurrentHashMap.newKeySet();
    private static final Set<RadioBlockEntity> RADIOS = ConcurrentHashMap.newKeySet();
    private static final Set<RadioAudioBlockEntity> AUDIO = ConcurrentHashMap.newKeySet();
    private static final Set<MicrophoneStandBlockEntity> STANDS = ConcurrentHashMap.newKeySet();
    private static final Set<MorseSignalerBlockEntity> SIGNALERS = ConcurrentHashMap.newKeySet();
    private static final Set<MorseTableBlockEntity> MORSE_TABLES = ConcurrentHashMap.newKeySet();
    /**
     * An immutable list that refreshPortables replaces in a single write. Readers always see one
     * complete snapshot, never a half-built list.
     */
    private static volatile List<PortableCarrier> PORTABLES = List.of();

    /** Допуск совпадения настройки (в «единицах настройки»). */
    public static final float TUNE_TOLERANCE = 0.35f;

    private RadioRegistry() {}

    public static void add(RadioStationBlockEntity be) { STATIONS.add(be); }
    public static void remove(RadioStationBlockEntity be) { STATIONS.remove(be); }
    public static void add(RadioBlockEntity be) { RADIOS.add(be); }
    public static void remove(RadioBlockEntity be) { RADIOS.remove(be); }
    /**
     * The unmodifiable view is still live, so it reflects later add/remove calls.
     */
    public static Set<RadioBlockEntity> radios() { return Collections.unmodifiableSet(RADIOS); }
    public static void add(RadioAudioBlockEntity be) { AUDIO.add(be); }
    public static void remove(RadioAudioBlockEntity be) { AUDIO.remove(be); }
    public static Set<RadioAudioBlockEntity> audioBlocks() { return Collections.unmodifiableSet(AUDIO); }

    public static void addStand(MicrophoneStandBlockEntity be) { STANDS.add(be); }
    public static void removeStand(MicrophoneStandBlockEntity be) { STANDS.remove(be); }
    public static Set<MicrophoneStandBlockEntity> stands() { return Collections.unmodifiableSet(STANDS); }

    public static void addSignaler(MorseSignalerBlockEntity be) { SIGNALERS.add(be); }
    public static void removeSignaler(MorseSignalerBlockEntity be) { SIGNALERS.remove(be); }
    public static void addMorseTable(MorseTableBlockEntity be) { MORSE_TABLES.add(be); }
    public static void removeMorseTable(MorseTableBlockEntity be) { MORSE_TABLES.remove(be); }

    /** Стационарные станции. */
    public static Set<RadioStationBlockEntity> stations() { return Collections.unmodifiableSet(STATIONS); }

    /** Носимые портативки, собранные последним {@link #refreshPortables}. */
    public static List<PortableCarrier> portables() { return PORTABLES; }

    /**
     * Empties every set and the portable snapshot. Block entities have to register again through
     * add to be seen.
     */
    public static void clear() {
        STATIONS.clear();
        RADIOS.clear();
        AUDIO.clear();
        STANDS.clear();
        SIGNALERS.clear();
        MORSE_TABLES.clear();
        PORTABLES = List.of();
    }

    /** Пересобрать список носимых портативок всех игроков (каждая сеть — один раз на игрока). */
    public static void refreshPortables(MinecraftServer server) {
        // Without a server or player list, the snapshot becomes empty rather than keeping stale
        // carriers.
        if (server == null || server.getPlayerList() == null) {
            PORTABLES = List.of();
            return;
        }
        List<PortableCarrier> list = new ArrayList<>();
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            // Deduplication is per player. One player with two stations on the same network yields
            // one carrier, while two players on that network yield two. Slots are scanned chest
            // first, so a worn station's entry wins and the worn-transmit rule below applies to
            // it. A station in the main hand is also an inventory slot, but its network is already
            // recorded, so it is skipped the second time.
            Set<UUID> seenNetworks = new HashSet<>();
            ItemStack chest = sp.getItemBySlot(EquipmentSlot.CHEST);
            if (chest != null && chest.getItem() instanceof PortableStationItem) {
                addCarrier(list, seenNetworks, sp, chest, true);
            }
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack h = sp.getItemInHand(hand);
                if (h != null && h.getItem() instanceof PortableStationItem) {
                    addCarrier(list, seenNetworks, sp, h, false);
                }
            }
            Inventory inv = sp.getInventory();
            if (inv != null) {
                for (int i = 0; i < inv.getContainerSize(); i++) {
                    ItemStack s = inv.getItem(i);
                    if (s != null && s.getItem() instanceof PortableStationItem) {
                        addCarrier(list, seenNetworks, sp, s, false);
                    }
                }
            }
        }
        // copyOf freezes the list before it is published to readers.
        PORTABLES = List.copyOf(list);
    }

    private static void addCarrier(List<PortableCarrier> list, Set<UUID> seen, ServerPlayer sp, ItemStack stack,
                                   boolean worn) {
        RadioLink link = PortableStationItem.getOrCreateLink(stack);
        // seen.add returns false for a network this player already contributed, which skips the
        // duplicate.
        if (link == null || !seen.add(link.networkId())) return;
        float tune = PortableStationItem.getTune(stack);
        boolean txMode = PortableStationItem.isTransmitMode(stack);
        // надетая портативка в режиме передачи говорит постоянно
        boolean speaking = worn && txMode || PortableStationItem.isActive(stack);
        // Morse devices are searched within 8 blocks of the player's block position. Any
        // transmitting device gives 15.
        int morse = getMorseSignalNear(sp.level(), sp.blockPosition(), 8.0);
        list.add(new PortableCarrier(sp.getUUID(), sp.level(), sp.position(), link, tune, txMode, speaking, morse));
    }

    public static boolean hasMorseDeviceNear(Level level, BlockPos pos, double distance) {
        // For example, a distance of 8 gives 64, which is compared against the squared distance
        // between block positions.
        double distSqr = distance * distance;
        // Registered devices count whether or not they are transmitting. getMorseSignalNear below
        // adds that condition.
        for (MorseSignalerBlockEntity be : SIGNALERS) {
            if (!be.isRemoved() && be.getLevel() == level
                    && be.getBlockPos().distSqr(pos) <= distSqr) return true;
        }
        for (MorseTableBlockEntity be : MORSE_TABLES) {
            if (!be.isRemoved() && be.getLevel() == level
                    && be.getBlockPos().distSqr(pos) <= distSqr) return true;
        }
        return false;
    }

    /** Сигнал от передающего морзе-устройства рядом: 15, иначе 0. */
    public static int getMorseSignalNear(Level level, BlockPos pos, double distance) {
        double distSqr = distance * distance;
        for (MorseSignalerBlockEntity be : SIGNALERS) {
            // The first active device in range returns at once, so the result is only ever 15 or
            // 0.
            if (!be.isRemoved() && be.getLevel() == level && be.isTransmitting()
                    && be.getBlockPos().distSqr(pos) <= distSqr) return 15;
        }
        for (MorseTableBlockEntity be : MORSE_TABLES) {
            if (!be.isRemoved() && be.getLevel() == level && be.isToneOn()
                    && be.getBlockPos().distSqr(pos) <= distSqr) return 15;
        }
        return 0;
    }

    /** Сообщает передающим рациям рядом с этой точкой об импульсе морзе. */
    public static void notifyMorsePulseNear(Level level, BlockPos pos, double distance) {
        double distSqr = distance * distance;
        for (RadioBlockEntity radio : RADIOS) {
            // Only transmitting radios in the same level are notified.
            if (!radio.isRemoved() && radio.getLevel() == level && radio.isTransmitter()
                    && radio.getBlockPos().distSqr(pos) <= distSqr) {
                radio.notifyMorsePulse();
            }
        }
    }

    public static boolean tunesMatch(float a, float b) {
        return Math.abs(a - b) <= TUNE_TOLERANCE;
    }

    /** Эффективный радиус станции: её range; 0 — станция не в эфире и никуда не достаёт. */
    public static double stationRange(RadioStationBlockEntity st) {
        return st.getEffectiveRange();
    }

    /** Точка покрыта станцией этой сети или носимой портативкой этой сети? */
    public static boolean covers(RadioLink link, Level level, Vec3 pos) {
        // Station coverage is centered on the block center and skips stations with range 0.
        // Portables use the fixed PortableStationItem.RANGE at the player's position from the last
        // refresh.
        if (link == null || level == null || pos == null) return false;
        for (RadioStationBlockEntity st : STATIONS) {
            if (!st.isRemoved() && st.getLevel() == level
                    && link.networkId().equals(st.getNetworkId())) {
                double r = stationRange(st);
                if (r > 0 && st.getBlockPos().getCenter().distanceToSqr(pos) <= r * r) return true;
            }
        }
        double pr2 = PortableStationItem.RANGE * PortableStationItem.RANGE;
        for (PortableCarrier pc : PORTABLES) {
            if (pc.level() == level && link.networkId().equals(pc.link().networkId())
                    && pc.pos().distanceToSqr(pos) <= pr2) return true;
        }
        return false;
    }

    /**
     * Связаны ли две рации. Обе несвязанные — одно измерение и дальность из конфига; иначе одна сеть
     * и обе точки покрыты этой сетью. {@code null}-линк = несвязанная рация.
     */
    public static boolean canReach(RadioLink a, Level la, Vec3 pa, RadioLink b, Level lb, Vec3 pb) {
        // Two unlinked radios reach each other only in the same level and within the configured
        // range, for example 32 blocks when the config says 32. A linked radio never reaches an
        // unlinked one, because sameNetwork returns false. Two linked radios need the same
        // network, and each of their positions must be covered by it.
        if (a == null && b == null) {
            if (la != lb) return false;
            double r = ConnectionConfig.RADIO_UNLINKED_RANGE.get();
            return pa.distanceToSqr(pb) <= r * r;
        }
        if (!RadioLink.sameNetwork(a, b)) return false;
        return covers(a, la, pa) && covers(b, lb, pb);
    }

    /** Связаны ли две стационарные рации: одна частота + в дальности хотя бы одной. */
    public static boolean radioReach(RadioBlockEntity a, RadioBlockEntity b) {
        // a == b stops a radio from hearing itself. Using the larger range means a radio with
        // range 64 and one with range 16 reach each other at 50 blocks, in both directions.
        if (a == b || a.getLevel() != b.getLevel() || !tunesMatch(a.getTune(), b.getTune())) return false;
        double r = Math.max(a.getRange(), b.getRange());
        return a.getBlockPos().distSqr(b.getBlockPos()) <= r * r;
    }

    /** Стационарная рация и станция на одной частоте, в дальности станции? */
    public static boolean stationReach(RadioStationBlockEntity st, RadioBlockEntity r) {
        // A station with range 0 reaches no other block, since only a zero distance would pass.
        if (st.isRemoved() || st.getLevel() != r.getLevel() || !tunesMatch(st.getTune(), r.getTune())) return false;
        double range = stationRange(st);
        return st.getBlockPos().distSqr(r.getBlockPos()) <= range * range;
    }

    /** Носимая портативка поймана стационарной рацией? */
    public static boolean portableReach(PortableCarrier pc, RadioBlockEntity r) {
        // Measured from the player's exact position to the radio's block center.
        if (pc == null || r.isRemoved() || pc.level() != r.getLevel()
                || !tunesMatch(pc.tune(), r.getTune())) return false;
        double range = PortableStationItem.RANGE;
        return pc.pos().distanceToSqr(r.getBlockPos().getCenter()) <= range * range;
    }

    /** Сети, в которых сейчас активна рация, надетая гарнитура или говорящая портативка. */
    private static Set<UUID> activeLinkedNetworks(MinecraftServer server) {
        // A walkie or worn headset marks its network active only while the player stands inside
        // that network's coverage. A speaking portable counts wherever it is.
        Set<UUID> active = new HashSet<>();
        if (server == null || server.getPlayerList() == null) return active;
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            ItemStack w = WalkieTalkieItem.activeWalkie(sp);
            if (w != null) {
                RadioLink l = WalkieTalkieItem.getLink(w);
                if (l != null && covers(l, sp.level(), sp.position())) active.add(l.networkId());
            }
            ItemStack h = RadioHeadsetItem.worn(sp);
            if (h != null) {
                RadioLink l = RadioHeadsetItem.getLink(h);
                if (l != null && covers(l, sp.level(), sp.position())) active.add(l.networkId());
            }
        }
        for (PortableCarrier pc : PORTABLES) {
            if (pc.activelySpeaking()) active.add(pc.link().networkId());
        }
        return active;
    }

    /** Каждый серверный тик: пересобрать носимые портативки и обновить каждой приёмной рации станцию и сигнал. */
    public static void tickRadios(MinecraftServer server) {
        // Must come first: activeLinkedNetworks and the loops below read the PORTABLES snapshot it
        // builds.
        refreshPortables(server);
        Set<UUID> activeNets = activeLinkedNetworks(server);
        for (RadioBlockEntity rx : RADIOS) {
            // Only receivers get an output. Transmitters and radios without a level are skipped.
            if (rx.isRemoved() || rx.getLevel() == null || rx.isTransmitter()) continue;
            int sig = 0;
            for (RadioBlockEntity tx : RADIOS) {
                // The cheap signal comparison runs before radioReach, so the range test is done
                // only for a stronger candidate.
                if (!tx.isRemoved() && tx.isOnAir() && tx.getInputSignal() > sig
                        && radioReach(tx, rx)) sig = tx.getInputSignal();
            }
            // The name comes from the first station in reach, then the first portable. Set
            // iteration order is unspecified, so with several candidates any of them can supply
            // it. Radio blocks never set a name, and the result stays empty when nothing is in
            // reach.
            String name = "";
            for (RadioStationBlockEntity st : STATIONS) {
                if (!stationReach(st, rx)) continue;
                if (name.isEmpty()) name = st.getLink().name();
                int s = st.getInputSignal();
                // A silent station on an active network gives 10, so a station with input 0 whose
                // network has a worn headset in coverage yields 10. A real input such as 7 stays
                // 7.
                if (s == 0 && activeNets.contains(st.getNetworkId())) s = 10;
                sig = Math.max(sig, s);
            }
            for (PortableCarrier pc : PORTABLES) {
                if (!portableReach(pc, rx)) continue;
                if (name.isEmpty()) name = pc.link().name();
                int s = pc.morseSignal();
                // A portable prefers its morse level of 15. Otherwise it gives 10 when it is
                // speaking or its network is active, and 0 otherwise.
                if (s == 0 && (pc.activelySpeaking() || activeNets.contains(pc.link().networkId()))) s = 10;
                sig = Math.max(sig, s);
            }
            // Both values are written every tick, even "" and 0, so a receiver that loses every
            // source resets.
            rx.setStation(name);
            rx.setOutputSignal(sig);
        }
    }
}
