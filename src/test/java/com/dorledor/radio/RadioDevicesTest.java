package com.dorledor.radio;

import static net.minecraft.world.InteractionHand.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.audio.AudioRouter;
import com.dorledor.compat.voicechat.ConnectionVoicePlugin;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TItems;
import com.mojang.authlib.GameProfile;

import de.maxhenkel.voicechat.api.StandInVoicechat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Stations, walkies, headsets, portable stations, microphones, megaphones, speakers. */
class RadioDevicesTest extends RadioTestBase {
    /**
     * CTRL is four blocks west of STATION, RX ten blocks east of it and SPEAKER forty blocks
     * south.
     */
    private static final BlockPos STATION = new BlockPos(300, 1, 30000), CTRL = new BlockPos(296, 1, 30000),
            RX = new BlockPos(310, 1, 30000), SPEAKER = new BlockPos(300, 1, 30040);

    @BeforeEach
    void stand() {
        // JUnit runs the base class's reset first, so the player ends up three blocks south of
        // STATION's centre with an empty inventory.
        player().setPos(300.5, 1, 30003.5);
    }

    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player(), TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    @Test
    void stationGogglesShowTuneAndStateAndAnActiveWalkieKeepsItsRadiosLive() {
        place(CTRL, controllerBlock());
        place(STATION, TBlocks.RADIO_STATION.get());
        place(RX, TBlocks.RADIO.get());
        // Linking puts a data link block above the station, so that position is listed for removal
        // too.
        placed.add(STATION.above());
        tick(1);
        RadioStationBlockEntity st = (RadioStationBlockEntity) level().getBlockEntity(STATION);
        String name = st.getLink().name();
        List<Component> lines = new ArrayList<>();
        // The tooltip is read from the client's copy of the block entity, so the checks also cover
        // what reached the client.
        var client = (RadioStationBlockEntity) Minecraft.getInstance().level.getBlockEntity(STATION);
        assertTrue(client.addToGoggleTooltip(lines, false));
        assertEquals(List.of("    Radio station", " " + name, " Frequency: 00", " " + name + ": no network controller"),
                lines.stream().map(Component::getString).toList());

        linkWithDataLink(STATION, CTRL);
        // 7.46 on the station and 7.5 on the radio differ by 0.04, well inside the tolerance
        // RadioRulesTest measures.
        st.configureTune(7.46f, true);
        ((RadioBlockEntity) level().getBlockEntity(RX)).configureTune(7.5f, false);
        tick(1);
        lines.clear();
        client.addToGoggleTooltip(lines, false);
        // The tune shows with two whole digits and one decimal, so 7.46 reads 07.5.
        assertEquals(" Frequency: 07.5", lines.get(2).getString());
        assertEquals(" " + name + " is on air, range 256", lines.get(3).getString());

        // a walkie of the station's network switched on inside its range keeps the station's radios at 10
        ItemStack walkie = new ItemStack(TItems.WALKIE_TALKIE.get());
        player().setItemInHand(MAIN_HAND, walkie);
        player().setShiftKeyDown(true);
        // Sneak-using the walkie on the station gives it the station's network; the walkie is
        // still switched off.
        player().useItemOnBlock(MAIN_HAND, hit(STATION));
        player().setShiftKeyDown(false);
        RadioBlockEntity rx = (RadioBlockEntity) level().getBlockEntity(RX);
        tick(2);
        // Linked but inactive, the walkie leaves the radio at 0 even with the station on air; a
        // plain use switches it on, raising the radio to 10 and naming the station.
        assertEquals(0, rx.getOutputSignal());
        player().useItem(MAIN_HAND);
        tick(2);
        assertEquals(10, rx.getOutputSignal());
        assertEquals(name, rx.getStation());
    }

    @Test
    void walkieDyesLinksToAPortableUnlinksAndTellsItInItsTooltip() {
        ServerPlayer p = player();
        ItemStack walkie = new ItemStack(TItems.WALKIE_TALKIE.get()), dye = new ItemStack(Items.RED_DYE, 2);
        p.setItemInHand(MAIN_HAND, walkie);
        p.setItemInHand(OFF_HAND, dye);
        // With dye in the off hand, a plain use colours the walkie, takes one of the two dyes and
        // does not switch it on.
        p.useItem(MAIN_HAND);
        assertEquals(DyeColor.RED.getId(), WalkieTalkieItem.getColorId(walkie));
        assertEquals(1, dye.getCount());
        assertFalse(WalkieTalkieItem.isActive(walkie));

        ItemStack portable = new ItemStack(TItems.PORTABLE_STATION.get());
        p.setItemInHand(OFF_HAND, portable);
        p.setShiftKeyDown(true);
        // Sneaking with a portable in the off hand copies the portable's link to the walkie; the
        // second sneak use below removes it and reports the 30-block open-air range.
        p.useItem(MAIN_HAND);
        RadioLink link = PortableStationItem.getLink(portable);
        assertEquals(link, WalkieTalkieItem.getLink(walkie));
        assertEquals(List.of("Walkie-Talkie", "Linked to " + link.name(), Component.translatable("color.minecraft.red").getString()),
                tooltip(walkie));

        p.useItem(MAIN_HAND);
        assertNull(WalkieTalkieItem.getLink(walkie));
        assertEquals("Unlinked: open air, 30 blocks", lastMessage());
        assertEquals("Open air", tooltip(walkie).get(1));
    }

    @Test
    void walkieRightClickedOntoAPortableInTheInventoryTakesItsLink() {
        ServerPlayer p = player();
        p.getInventory().setItem(9, new ItemStack(TItems.WALKIE_TALKIE.get()));
        p.getInventory().setItem(10, new ItemStack(TItems.PORTABLE_STATION.get()));
        tick(1);
        // Pick up the walkie, right-click it onto the portable, then put it back in slot 9; the
        // right-click is what links it.
        Minecraft.getInstance().clickSlot(9, 0);
        Minecraft.getInstance().clickSlot(10, 1);
        Minecraft.getInstance().clickSlot(9, 0);
        RadioLink link = PortableStationItem.getLink(p.getInventory().getItem(10));
        assertNotNull(link);
        assertEquals(link, WalkieTalkieItem.getLink(p.getInventory().getItem(9)));
    }

    @Test
    void headsetLinksToAPortableIsWornAndIsAnAlwaysOnMicrophone() {
        ServerPlayer p = player();
        ItemStack headset = new ItemStack(TItems.RADIO_HEADSET.get()), portable = new ItemStack(TItems.PORTABLE_STATION.get());
        p.setItemInHand(MAIN_HAND, headset);
        p.setItemInHand(OFF_HAND, portable);
        p.setShiftKeyDown(true);
        // A sneak use links the headset; a plain use afterwards puts it on the head, leaving the
        // hand empty.
        p.useItem(MAIN_HAND);
        RadioLink link = PortableStationItem.getLink(portable);
        assertEquals(link, RadioHeadsetItem.getLink(headset));
        assertEquals("Headset linked to " + link.name(), lastMessage());

        p.setShiftKeyDown(false);
        p.useItem(MAIN_HAND);
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals(link, RadioHeadsetItem.getLink(p.getItemBySlot(EquipmentSlot.HEAD)));
        tick(4);
        // Once worn, within four ticks the router holds a voice-only source for the wearer, and it
        // is gone four ticks after the headset is taken off.
        assertEquals(p.getUUID(), headsetSource(p).voiceOnly());

        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        tick(4);
        assertNull(headsetSource(p));
    }

    /**
     * Finds the router source keyed headset- plus the player's UUID, or null when there is none.
     */
    private static AudioRouter.Source headsetSource(ServerPlayer p) {
        return AudioRouter.sources().stream().filter(s -> s.key().equals("headset-" + p.getUUID())).findFirst().orElse(null);
    }

    @Test
    void portableTogglesAndWornInTransmitModeCoversItsNetworkAndRadiosOnItsTune() {
        ServerPlayer p = player();
        ItemStack portable = new ItemStack(TItems.PORTABLE_STATION.get());
        p.setItemInHand(MAIN_HAND, portable);
        p.useItem(MAIN_HAND);
        assertTrue(PortableStationItem.isActive(portable));
        assertEquals("Transmitting", lastMessage());
        p.useItem(MAIN_HAND);
        assertFalse(PortableStationItem.isActive(portable));

        place(RX, TBlocks.RADIO.get());
        p.setItemInHand(MAIN_HAND, ItemStack.EMPTY);
        // Worn on the chest and tuned to 3.2 for transmitting, the portable drives the radio tuned
        // to 3, a difference of 0.2, to 10 and gives it the portable's link name.
        p.setItemSlot(EquipmentSlot.CHEST, portable);
        PortableStationItem.configureTune(portable, 3.2f, true);
        ((RadioBlockEntity) level().getBlockEntity(RX)).configureTune(3f, false);
        tick(2);
        RadioBlockEntity rx = (RadioBlockEntity) level().getBlockEntity(RX);
        RadioLink link = PortableStationItem.getLink(portable);
        assertEquals(10, rx.getOutputSignal());
        assertEquals(link.name(), rx.getStation());
        Vec3 at = p.position();
        // Reach counts from the wearer: ends 120 blocks apart pass because each lies 60 blocks
        // from the player, while an end 70 blocks away fails.
        assertTrue(RadioRegistry.canReach(link, level(), at.add(0, 0, 60), link, level(), at.add(0, 0, -60)));
        assertFalse(RadioRegistry.canReach(link, level(), at, link, level(), at.add(0, 0, 70)));
        // Taking it off silences the radio, and the link then reaches nothing, not even the same
        // point.
        p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        tick(2);
        assertEquals(0, rx.getOutputSignal());
        assertFalse(RadioRegistry.canReach(link, level(), at, link, level(), at));
    }

    @Test
    void handMicSpeaksToItsSpeakersWhileUsedAndMegaphoneShoutsFarther() {
        ServerPlayer p = player();
        StandInVoicechat voice = StandInHost.voicechat();
        ServerPlayer listener = FakePlayerFactory.get(level(), new GameProfile(UUID.randomUUID(), "radio-listener"));
        listener.setPos(SPEAKER.getX() + 3, 1, SPEAKER.getZ());
        level().addFreshEntity(listener);
        voice.connected.add(listener.getUUID());
        try {
            place(SPEAKER, TBlocks.RADIO_SPEAKER.get());
            // The redstone block east of the speaker powers it, and toggleSpeaker links it to the
            // microphone.
            place(SPEAKER.east(), Blocks.REDSTONE_BLOCK);
            ItemStack mic = new ItemStack(TItems.HAND_MICROPHONE.get());
            HandMicrophoneItem.toggleSpeaker(mic, level(), SPEAKER);
            p.setItemInHand(MAIN_HAND, mic);
            Minecraft mc = Minecraft.getInstance();
            // With no screen open and no hit target, holding the use key makes the client use the
            // item in hand rather than act on a block.
            mc.setScreen(null);
            mc.hitResult = null;
            mc.options.keyUse.setDown(true);
            // the use starts on the first client tick; four server ticks after it cover a route rebuild
            tick(5);
            // Earlier packets are dropped so only those caused by the one-byte frame below are
            // checked; the listener must get a locational sound in the radio category.
            voice.sent.clear();
            voice.speak(p.getUUID(), new byte[] {1}, false);
            var heard = (StandInVoicechat.Sound) voice.sent.stream().filter(s -> s.receiver().equals(listener.getUUID()))
                    .findFirst().orElseThrow().packet();
            assertEquals("locational", heard.kind);
            assertEquals(ConnectionVoicePlugin.CATEGORY_RADIO, heard.getCategory());
            // Releasing the key ends the use, so the player no longer counts as speaking.
            mc.options.keyUse.setDown(false);
            tick(1);
            assertNull(HandMicrophoneItem.speaking(p));
            p.setShiftKeyDown(true);
            p.useItem(MAIN_HAND);
            assertTrue(HandMicrophoneItem.speakers(mic).isEmpty());
            assertEquals("Speakers unlinked", lastMessage());

            // the megaphone carries the voice 48 + 16 blocks, to listeners inside that reach only
            p.setShiftKeyDown(false);
            p.setItemInHand(MAIN_HAND, new ItemStack(TItems.MEGAPHONE.get()));
            p.useItem(MAIN_HAND);
            // 60 blocks lies inside the megaphone's 64-block reach and 70 outside; each move is
            // followed by four ticks, as for the route rebuild above.
            listener.setPos(p.position().add(60, 0, 0));
            tick(4);
            assertTrue(AudioRouter.megaphoneListeners(p.getUUID()).contains(listener.getUUID()));
            listener.setPos(p.position().add(70, 0, 0));
            tick(4);
            assertFalse(AudioRouter.megaphoneListeners(p.getUUID()).contains(listener.getUUID()));
        } finally {
            voice.connected.remove(listener.getUUID());
            listener.discard();
        }
    }

    @Test
    void speakerPlaysWhilePoweredAndDropsItsHornWhenBroken() {
        place(SPEAKER, TBlocks.RADIO_SPEAKER.get());
        tick(1);
        RadioAudioBlockEntity be = (RadioAudioBlockEntity) level().getBlockEntity(SPEAKER);
        assertFalse(be.isPlaying());
        // setBlockAndUpdate notifies the speaker at once, so playing follows the redstone block
        // west of it without a tick.
        level().setBlockAndUpdate(SPEAKER.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertTrue(be.isPlaying());
        level().setBlockAndUpdate(SPEAKER.west(), Blocks.AIR.defaultBlockState());
        assertFalse(be.isPlaying());

        // With the megaphone property set, breaking the speaker drops exactly one megaphone within
        // a block of it; the drop is discarded so later tests do not see it.
        level().setBlockAndUpdate(SPEAKER, level().getBlockState(SPEAKER).setValue(RadioAudioBlock.MEGAPHONE, true));
        level().setBlockAndUpdate(SPEAKER, Blocks.AIR.defaultBlockState());
        List<ItemEntity> drops = level().getEntitiesOfClass(ItemEntity.class, new AABB(SPEAKER).inflate(1));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(TItems.MEGAPHONE.get()));
        drops.forEach(ItemEntity::discard);
    }
}
