/*
 * Exercises the audio routing between radios and walkie-talkies, the relay of game sounds and
 * jukebox music from a transmitter to a receiver, and relayed sounds reaching sculk sensors and
 * villagers. Most tests call onAir, which puts a transmitter on tune 13, powered by a redstone
 * block, and a receiver 20 blocks east, with the host player two blocks south of the receiver. The
 * tests then read the payloads delivered to that player from PacketDistributor.LOG and the sounds
 * the client's sound manager recorded. Blocks placed with set and players added with join are
 * tracked per test and removed in cleanUp. Twenty ticks follow, before the next test starts.
 */
package com.dorledor.audio;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.ModTestBase;
import com.dorledor.config.ConnectionConfig;
import com.dorledor.network.MusicRelayPayload;
import com.dorledor.network.RelaySoundPayload;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.radio.WalkieTalkieItem;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TItems;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SculkSensorPhase;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Audio routing, the sound and music relays, sound reactions; the relay's cap and volume. */
class AudioTest extends ModTestBase {
    /**
     * RX lies 20 blocks east of TX; the sculk and villager checks depend on that gap.
     */
    private static final BlockPos TX = new BlockPos(100, 1, 40000), RX = TX.offset(20, 0, 0);
    private static final ResourceLocation DISC = ResourceLocation.withDefaultNamespace("music_disc.cat");
    /**
     * Every position set touches, so cleanUp can turn each one back to air.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    /**
     * Players added by join; cleanUp removes them from the player list and discards them.
     */
    private final List<ServerPlayer> joined = new ArrayList<>();

    @BeforeEach
    void emptyHands() {
        // Stops any item use left from an earlier test and empties the inventory, so no leftover
        // walkie-talkie can add a source.
        player().stopUsingItem();
        player().getInventory().clearContent();
    }

    @AfterEach
    void cleanUp() {
        placed.forEach(p -> level().setBlockAndUpdate(p, Blocks.AIR.defaultBlockState()));
        joined.forEach(p -> {
            p.server.getPlayerList().remove(p);
            p.discard();
        });
        player().getInventory().clearContent();
        tick(20); // routes rebuilt, relayed music stopped, a new relay budget window
    }

    private void set(BlockPos pos, BlockState state) {
        placed.add(pos);
        level().setBlockAndUpdate(pos, state);
    }

    private ServerPlayer join(String name, BlockPos at) {
        ServerPlayer p = new ServerPlayer(level().getServer(), level(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        p.setPos(Vec3.atBottomCenterOf(at));
        level().getServer().getPlayerList().placeNewPlayer(p);
        joined.add(p);
        return p;
    }

    /**
     * Every radio in this class is tuned to 13, so a transmitter and a receiver always match.
     */
    private void radio(BlockPos pos, boolean transmit) {
        set(pos, TBlocks.RADIO.get().defaultBlockState());
        ((RadioBlockEntity) level().getBlockEntity(pos)).configure(13, transmit);
    }

    /** A transmitter kept on air by a redstone block, a receiver 20 blocks east, the host player by the receiver. */
    private void onAir() {
        radio(TX, true);
        radio(RX, false);
        set(TX.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        player().setPos(Vec3.atBottomCenterOf(RX.offset(0, 0, 2)));
        // Five ticks put the transmitter on air before the logs are cleared, so each test sees
        // only what it causes afterwards.
        tick(5);
        clearLogs();
    }

    /**
     * Clears the packet log and the client's played and stopped sound lists, the three things the
     * assertions read.
     */
    private static void clearLogs() {
        PacketDistributor.LOG.clear();
        Minecraft.getInstance().getSoundManager().played.clear();
        Minecraft.getInstance().getSoundManager().stopped.clear();
    }

    private static void sound(BlockPos at, SoundEvent sound, SoundSource source, float volume) {
        // With no player to exclude, the sound is played for everyone near the position.
        level().playSound(null, at, sound, source, volume, 1f);
    }

    /**
     * Only payloads delivered to the host player count; payloads sent to joined players are
     * filtered out.
     */
    private static <T> List<T> sent(Class<T> type) {
        return PacketDistributor.LOG.stream().filter(s -> s.delivered() && s.player() == player())
                .map(PacketDistributor.Sent::payload).filter(type::isInstance).map(type::cast).toList();
    }

    private static List<RelaySoundPayload> relayed() {
        return sent(RelaySoundPayload.class);
    }

    private static List<MusicRelayPayload> music() {
        return sent(MusicRelayPayload.class);
    }

    /** A jukebox by the transmitter, playing. */
    private JukeboxBlockEntity playDisc() {
        set(TX.north(), Blocks.JUKEBOX.defaultBlockState());
        JukeboxBlockEntity box = (JukeboxBlockEntity) level().getBlockEntity(TX.north());
        // The song is built directly rather than taken from a registry, with DISC as its sound and
        // a length of 185 seconds, so it keeps playing through the test's ticks.
        box.getSongPlayer().play(level(), Holder.direct(new JukeboxSong(
                Holder.direct(SoundEvent.createVariableRangeEvent(DISC)), Component.literal("cat"), 185f, 1)));
        return box;
    }

    /**
     * Returns null when the router has no source with that key, which the tests use to check that
     * a source is gone.
     */
    private static AudioRouter.Source source(String key) {
        return AudioRouter.sources().stream().filter(s -> s.key().equals(key)).findFirst().orElse(null);
    }

    @Test
    void radioAndWalkieSourcesReachTheirSinks() {
        // This test uses its own pair of radios, 100 blocks north of TX, with the same 20-block
        // gap.
        BlockPos tx = TX.offset(0, 0, -100), rx = tx.offset(20, 0, 0);
        radio(tx, true);
        radio(rx, false);
        set(tx.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // The host player stands by the transmitter holding an active walkie. A second player
        // stands two blocks from the receiver holding an idle one.
        ServerPlayer dev = player(), far = join("router_far", rx.offset(2, 0, 0));
        dev.setPos(Vec3.atBottomCenterOf(tx.offset(2, 0, 0)));
        ItemStack walkie = new ItemStack(TItems.WALKIE_TALKIE.get());
        WalkieTalkieItem.setActive(walkie, true);
        dev.setItemInHand(InteractionHand.MAIN_HAND, walkie);
        far.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TItems.WALKIE_TALKIE.get()));
        tick(5);

        AudioRouter.Source radio = source("radio-" + tx);
        assertNotNull(radio);
        // A radio source has no voice owner; the walkie source below carries its holder's UUID
        // there.
        assertNull(radio.voiceOnly());
        AudioRouter.Sink atRx = radio.sinks().get(0);
        assertEquals(List.of("radio-" + rx), radio.sinks().stream().map(AudioRouter.Sink::key).toList());
        assertEquals(AudioRouter.Kind.LOCATIONAL, atRx.kind());
        // The receiver's sink has a fixed location, and its only listener is the far player
        // standing next to it.
        assertEquals(List.of(far.getUUID()), atRx.listeners());

        AudioRouter.Source talk = source("walkie-" + dev.getUUID());
        assertNotNull(talk);
        assertEquals(dev.getUUID(), talk.voiceOnly());
        AudioRouter.Sink atFar = talk.sinks().get(0);
        assertEquals(List.of("walkie-" + far.getUUID()), talk.sinks().stream().map(AudioRouter.Sink::key).toList());
        // The walkie's sink follows its holder as an entity, unlike the radio's sink, which has a
        // fixed location.
        assertEquals(AudioRouter.Kind.ENTITY, atFar.kind());
        assertEquals(far.getId(), atFar.entityId());
        assertNull(source("walkie-" + far.getUUID()), "an idle walkie only receives");

        // The host's voice route lists the far walkie first, then the receiving radio. The far
        // player, holding only an idle walkie, has no route at all.
        assertEquals(List.of("walkie-" + far.getUUID(), "radio-" + rx),
                AudioRouter.voiceRoute(dev.getUUID()).stream().map(AudioRouter.Sink::key).toList());
        assertTrue(AudioRouter.voiceRoute(far.getUUID()).isEmpty());

        // Switching the walkie off and removing the redstone must remove both sources within five
        // ticks.
        WalkieTalkieItem.setActive(walkie, false);
        level().setBlockAndUpdate(tx.west(), Blocks.AIR.defaultBlockState());
        tick(5);
        assertNull(source("walkie-" + dev.getUUID()));
        assertNull(source("radio-" + tx));
    }

    @Test
    void gameSoundNearTransmitterPlaysAtReceiverListener() {
        onAir();
        // A lever click at volume 0.5 must arrive as exactly one payload: at the receiver's
        // centre, with volume 0.3, pitch 0.95, mode 0 and the radio flag set.
        sound(TX.above(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.5f);
        assertEquals(1, relayed().size());
        RelaySoundPayload p = relayed().get(0);
        assertEquals(SoundEvents.LEVER_CLICK, p.sound().value());
        assertEquals(0, p.mode());
        assertEquals(RX.getCenter(), new Vec3(p.x(), p.y(), p.z()));
        assertEquals(0.3f, p.volume(), 1e-6);
        assertEquals(0.95f, p.pitch(), 1e-6);
        assertTrue(p.radio());
        // The client must also play it: the first recorded sound is the click at the receiver's
        // centre at volume 0.3.
        SoundInstance played = Minecraft.getInstance().getSoundManager().played.get(0);
        assertEquals(SoundEvents.LEVER_CLICK.getLocation(), played.getLocation());
        assertEquals(RX.getCenter(), new Vec3(played.getX(), played.getY(), played.getZ()));
        assertEquals(0.3f, played.getVolume(), 1e-6);
    }

    @Test
    void relaySkipsRecordsFarSoundsAndWhenSwitchedOff() {
        onAir();
        // A RECORDS-category sound, a sound 10 blocks west of the transmitter and a sound made
        // while RELAY_GAME_SOUNDS is off must each produce no relay payload.
        sound(TX.above(), SoundEvents.LEVER_CLICK, SoundSource.RECORDS, 1f);
        sound(TX.offset(-10, 0, 0), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 1f);
        ConnectionConfig.RELAY_GAME_SOUNDS.set(false);
        try {
            sound(TX.above(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 1f);
        } finally {
            // Restored in finally, so a failed assertion cannot leave relaying off for later
            // tests.
            ConnectionConfig.RELAY_GAME_SOUNDS.set(true);
        }
        assertTrue(relayed().isEmpty());
    }

    @Test
    void relayVolumeFollowsConfigUpToFull() {
        onAir();
        double old = ConnectionConfig.RELAY_VOLUME.get();
        try {
            ConnectionConfig.RELAY_VOLUME.set(0.5);
            sound(TX.above(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.8f);
            ConnectionConfig.RELAY_VOLUME.set(2.0);
            sound(TX.above(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.8f);
        } finally {
            ConnectionConfig.RELAY_VOLUME.set(old);
        }
        // A sound at 0.8 with the config at 0.5 gives 0.4. With the config at 2.0 it would give
        // 1.6, and the expected 1.0 shows the volume is capped at full.
        assertEquals(List.of(0.4f, 1.0f), relayed().stream().map(RelaySoundPayload::volume).toList());
    }

    @Test
    void relayCapsEachSourceAtTwentySoundsPerSecond() {
        onAir();
        tick(20); // a new budget window has begun, with no sound in it yet
        // Twenty-five sounds in a single tick, but only the first 20 in the window are relayed.
        for (int i = 0; i < 25; i++) sound(TX.above(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 1f);
        assertEquals(20, relayed().size());
        // Twenty more ticks, and then one sound is relayed again.
        tick(20);
        clearLogs();
        sound(TX.above(), SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 1f);
        assertEquals(1, relayed().size(), "the next second has a new budget");
    }

    @Test
    void jukeboxNearTransmitterPlaysAtReceiverAndStopsWithIt() {
        onAir();
        JukeboxBlockEntity box = playDisc();
        // After one 20-tick wait, exactly one start payload must have been sent, for DISC, at the
        // receiver's centre.
        tick(20);
        assertEquals(1, music().size());
        MusicRelayPayload start = music().get(0);
        assertTrue(start.start());
        assertEquals(DISC, start.sound());
        assertEquals(RX.getCenter(), new Vec3(start.x(), start.y(), start.z()));
        // The key ends with the receiving radio's sink key, so each receiver's copy is named
        // separately.
        assertTrue(start.key().endsWith("->radio-" + RX), start.key());
        SoundInstance song = Minecraft.getInstance().getSoundManager().played.get(0);
        assertEquals(DISC, song.getLocation());
        assertEquals(SoundSource.RECORDS, song.getSource());

        clearLogs();
        tick(20);
        assertTrue(music().isEmpty(), "a running copy is not started again");

        ResourceLocation other = ResourceLocation.withDefaultNamespace("music_disc.13");
        // A second song is played on the same jukebox without stopping the first, so the song
        // changes between two 20-tick waits.
        box.getSongPlayer().play(level(), Holder.direct(new JukeboxSong(
                Holder.direct(SoundEvent.createVariableRangeEvent(other)), Component.literal("13"), 178f, 1)));
        tick(20);
        // The new song's start comes before the old song's stop, and the client stops exactly the
        // song instance it recorded first.
        assertEquals(List.of(other, DISC), music().stream().map(MusicRelayPayload::sound).toList(),
                "a disc swapped within one scan starts its song and stops the old one");
        assertEquals(List.of(song), Minecraft.getInstance().getSoundManager().stopped);
        MusicRelayPayload swapped = music().get(0);

        clearLogs();
        // Stopping the jukebox must send a stop payload carrying the same key as the swapped
        // song's start, and the client must stop one sound.
        box.getSongPlayer().stop(level(), level().getBlockState(TX.north()));
        tick(20);
        MusicRelayPayload stop = music().get(0);
        assertFalse(stop.start());
        assertEquals(swapped.key(), stop.key());
        assertEquals(1, Minecraft.getInstance().getSoundManager().stopped.size());
    }

    @Test
    void musicRelaySwitchedOffStopsRunningCopies() {
        onAir();
        playDisc();
        tick(20);
        // With RELAY_MUSIC off, the next wait brings a stop for the running copy, and the wait
        // after that brings nothing.
        ConnectionConfig.RELAY_MUSIC.set(false);
        try {
            tick(20);
            assertFalse(music().get(music().size() - 1).start());
            clearLogs();
            tick(20);
            assertTrue(music().isEmpty());
        } finally {
            ConnectionConfig.RELAY_MUSIC.set(true);
        }
        // Switched back on, a start for the copy follows within the next 20 ticks.
        tick(20);
        assertTrue(music().get(0).start(), "switched on again, the copy restarts");
    }

    @Test
    void relayedBellAlertsVillagersAndOnlyNearVibrationsAreRelayed() {
        // The villager stands three blocks east of the receiver and is added before the
        // transmitter goes on air.
        Villager villager = EntityType.VILLAGER.create(level());
        villager.setPos(Vec3.atBottomCenterOf(RX.offset(3, 0, 0)));
        level().addFreshEntity(villager);
        onAir();
        BlockPos sculk = RX.offset(0, 0, -2);
        set(sculk, Blocks.SCULK_SENSOR.defaultBlockState());
        try {
            // A block-place event 10 blocks west of the transmitter must not reach the sculk
            // sensor two blocks north of the receiver, even after a tick.
            level().gameEvent(GameEvent.BLOCK_PLACE, TX.offset(-10, 0, 0).getCenter(), GameEvent.Context.of(null, null));
            tick(1);
            assertEquals(SculkSensorPhase.INACTIVE, SculkSensorBlock.getPhase(level().getBlockState(sculk)),
                    "10 blocks from the transmitter is out of its reach");
            // The same event just above the transmitter moves the sensor out of INACTIVE at once,
            // with no tick needed.
            level().gameEvent(GameEvent.BLOCK_PLACE, TX.above().getCenter(), GameEvent.Context.of(null, null));
            assertNotEquals(SculkSensorPhase.INACTIVE, SculkSensorBlock.getPhase(level().getBlockState(sculk)));

            assertFalse(villager.getBrain().hasMemoryValue(MemoryModuleType.HEARD_BELL_TIME));
            // A bell sound at the transmitter, relayed to the receiver, must make the nearby
            // villager remember hearing a bell.
            sound(TX.above(), SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 1f);
            assertTrue(villager.getBrain().hasMemoryValue(MemoryModuleType.HEARD_BELL_TIME));
        } finally {
            villager.discard();
        }
    }
}
