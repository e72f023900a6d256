/*
 * End-to-end checks of the telephone system: tests place phones, creative voltage sources and
 * wires through the base class helpers, tick the game, then drive the shared CallManager directly
 * or through the payloads and screen keys a player would use. Outcomes are read from CallManager
 * statuses, from the last PhoneStatePayload the server sent for a position, and from chat
 * translation keys stripped of the mod prefix. Tests that change config values or register event
 * listeners restore them in finally blocks, so later tests see the defaults again.
 */
package com.dorledor.phone;

import static com.dorledor.phone.CallManager.Status.ACTIVE;
import static com.dorledor.phone.CallManager.Status.DIALING_OUT;
import static com.dorledor.phone.CallManager.Status.IDLE;
import static com.dorledor.phone.CallManager.Status.RINGING_IN;
import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.client.PhoneScreen;
import com.dorledor.config.ConnectionConfig;
import com.dorledor.network.PhoneActionPayload;
import com.dorledor.network.PhoneStatePayload;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.patryk3211.powergrid.electricity.creative.CreativeSourceBlockEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;
import org.patryk3211.powergrid.electricity.wire.HangingWireEntity;

class PhoneCallTest extends PhoneTestBase {
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * One CallManager serves every test; calls left open would carry over, which is why the base
     * class hangs up each placed phone after a test.
     */
    private static final CallManager CM = CallManager.get();

    @Test
    void poweredFromMinVoltageAndBurnsOutAboveMax() {
        // The test treats 6 V as the minimum and 250 V as the maximum. At 5.9 V, just under the
        // minimum, the phone must stay unpowered.
        CreativeSourceBlockEntity src = source(at(0), 5.9f);
        TelephoneBlockEntity a = home(at(2), "82001");
        line(at(0), at(2));
        tick(3);
        assertFalse(a.isPowered(), "below minVoltage");
        src.setValue(6f);
        tick(2);
        assertTrue(a.isPowered(), "at minVoltage");
        src.setValue(250f);
        // Sixty ticks at exactly 250 V must not harm the phone, so the upper limit is inclusive.
        tick(60);
        assertTrue(a.isPowered() && level().getBlockEntity(at(2)) == a, "at maxVoltage the phone holds");
        src.setValue(251f);
        // At 251 V the phone survives 30 ticks but is gone after 45 in total, so burn-out needs
        // sustained over-voltage, with the delay falling between those two counts.
        tick(30);
        assertSame(a, level().getBlockEntity(at(2)), "a short over-voltage does not burn it yet");
        tick(15);
        assertTrue(level().getBlockState(at(2)).isAir(), "burnt out");
        // Burning out also releases the directory entry, so no lookup finds 82001 any more.
        assertNull(PhoneDirectory.get(level().getServer()).lookup(level(), "82001"), "its number is freed");
    }

    @Test
    void useKeyOpensPhoneScreenAndGogglesShowNumberAndPower() {
        source(at(0), 24);
        home(at(2), "82011");
        line(at(0), at(2));
        tick(3);
        standAt(at(2));
        // Holding the use key for one tick with the client hit result on the phone runs the normal
        // client use path. The hit result is cleared afterwards so later ticks do not use the
        // block again.
        MC.hitResult = new BlockHitResult(at(2).getCenter(), Direction.UP, at(2), false);
        MC.options.keyUse.setDown(true);
        tick(1);
        MC.options.keyUse.setDown(false);
        MC.hitResult = null;
        assertEquals(at(2), assertInstanceOf(PhoneScreen.class, MC.screen).getPos());
        // The owner's screen state comes from the server's latest state payload for this position:
        // open, powered and editable.
        PhoneStatePayload st = lastState(at(2));
        assertTrue(st.open() && st.powered() && st.canEdit());
        assertEquals("82011", st.number());

        List<Component> tip = new ArrayList<>();
        ((TelephoneBlockEntity) MC.level.getBlockEntity(at(2))).addToGoggleTooltip(tip, false);
        String text = tip.stream().map(Component::getString).collect(Collectors.joining("|"));
        assertTrue(text.contains("Number: 82011") && text.contains("Powered"), text);
    }

    /**
     * Sends SET_NUMBER as the screen would. Returns the message key from the server's latest reply
     * state, with the mod prefix stripped by key.
     */
    private static String setNumber(BlockPos pos, String number) {
        send(pos, PhoneActionPayload.SET_NUMBER, number);
        return key(lastState(pos).message());
    }

    @Test
    void ownNumberIsSetClearedOrRefused() {
        source(at(0), 24);
        // a starts without a number and b holds 82022, which a later tries to take and is refused.
        TelephoneBlockEntity a = home(at(2), ""), b = home(at(4), "82022");
        phone(at(6), TBlocks.PAYPHONE.get(), "");
        line(at(0), at(2), at(4));
        tick(3);
        standAt(at(4));
        use(at(2));
        PhoneDirectory dir = PhoneDirectory.get(level().getServer());

        assertEquals("msg.number_set", setNumber(at(2), "82021"));
        assertEquals(at(2), dir.lookup(level(), "82021"));
        // A letter fails the format check; 82022 is b's, so it is reported as taken.
        assertEquals("msg.number_format", setNumber(at(2), "8202a"));
        assertEquals("msg.number_taken", setNumber(at(2), "82022"));
        // With a random owner the player is not the owner and the change is refused; ownership is
        // restored before going on.
        a.setOwner(UUID.randomUUID());
        assertEquals("msg.not_owner", setNumber(at(2), "82023"));
        a.setOwner(player().getUUID());
        // While b's call to 82021 is ringing, a cannot clear its number (busy_self), and the
        // number stays.
        CM.dial(fake("82-dialer"), b, "82021");
        assertEquals("msg.busy_self", setNumber(at(2), ""));
        assertEquals("82021", a.getNumber());
        CM.hangup(b);
        // Once the call is hung up, clearing succeeds and the directory entry for 82021 is gone.
        assertEquals("msg.number_cleared", setNumber(at(2), ""));
        assertEquals("", a.getNumber());
        assertNull(dir.lookup(level(), "82021"));

        use(at(6));
        // A payphone refuses any number of its own.
        assertEquals("msg.payphone_no_number", setNumber(at(6), "82024"));
    }

    @Test
    void dialRingsTheCalleeOnTheSameLine() {
        source(at(0), 24);
        home(at(2), "82031");
        TelephoneBlockEntity b = home(at(4), "82032");
        line(at(0), at(2), at(4));
        standAt(at(2));
        tick(3);
        use(at(2));
        // Collects every positional sound played during the dial so the callee's chirp can be
        // found. The finally block unregisters the listener and hangs up even if an assertion
        // fails.
        List<PlayLevelSoundEvent.AtPosition> sounds = new ArrayList<>();
        Consumer<PlayLevelSoundEvent.AtPosition> listener = sounds::add;
        NeoForge.EVENT_BUS.addListener(PlayLevelSoundEvent.AtPosition.class, listener);
        try {
            send(at(2), PhoneActionPayload.DIAL, "82032");
            assertEquals("msg.calling", key(lastState(at(2)).message()));
            assertTrue(level().getBlockState(at(4)).getValue(AbstractPhoneBlock.RINGING));
            // The RINGING block state property must reach the client level as well as the server.
            assertTrue(MC.level.getBlockState(at(4)).getValue(AbstractPhoneBlock.RINGING), "clients see it ring");
            // Forty-one ticks give the bell time to chirp at least once at the callee's block
            // centre.
            tick(41);
            assertTrue(sounds.stream().anyMatch(e -> e.getSound().value() == TSounds.PHONE_CHIRP.get()
                    && e.getPosition().equals(at(4).getCenter())), "the callee rings");
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
            CM.hangup(b);
        }
        // Hanging up clears RINGING on the callee's block.
        assertFalse(level().getBlockState(at(4)).getValue(AbstractPhoneBlock.RINGING));
    }

    @Test
    void dialRefusals() {
        source(at(0), 24);
        TelephoneBlockEntity a = home(at(2), "82033"), b = home(at(4), "82034"), d = home(at(6), "82035");
        TelephoneBlockEntity service = phone(at(8), TBlocks.SERVICE_PHONE.get(), "82036");
        // dark at at(12) is off the line and has no source, so it is unpowered.
        TelephoneBlockEntity dark = home(at(12), "82037");
        // at(14) is reached only by the single strand added below, so it is on the line without
        // voltage.
        home(at(14), "82038");
        line(at(0), at(2), at(4), at(6), at(8));
        // one strand only: on the line, but no voltage across it
        wire(new BlockWireEndpoint(at(8), 0), new BlockWireEndpoint(at(14), 0));
        tick(3);
        ServerPlayer f = fake("82-refused");

        // Refusal cases: a service phone cannot dial out, an unpowered caller gets no_power, four
        // digits fail the format, and both an unknown number and the caller's own number give
        // no_such_number.
        assertEquals("msg.cannot_dial", key(CM.dial(f, service, "82033")));
        assertEquals("msg.no_power", key(CM.dial(f, dark, "82033")));
        assertEquals("msg.number_format", key(CM.dial(f, a, "8203")));
        assertEquals("msg.no_such_number", key(CM.dial(f, a, "82099")));
        assertEquals("msg.no_such_number", key(CM.dial(f, a, "82033")), "own number");
        assertEquals("msg.unreachable", key(CM.dial(f, a, "82038")), "callee without power");
        // Clearing d's number without releasing it leaves the directory still mapping 82035 to d;
        // dial reports such a stale entry as unreachable.
        d.setNumberRaw("");
        assertEquals("msg.unreachable", key(CM.dial(f, a, "82035")), "stale directory entry");
        // None of the refused dials changed a's status.
        assertEquals(IDLE, CM.statusOf(a.globalPos()));

        // b rings a. A second dial from b is busy_self, and d dialing the already ringing a gets
        // busy, with d left idle.
        assertEquals("msg.calling", key(CM.dial(f, b, "82033")));
        assertEquals("msg.busy_self", key(CM.dial(f, b, "82033")));
        assertEquals("msg.busy", key(CM.dial(f, d, "82033")));
        assertEquals(IDLE, CM.statusOf(d.globalPos()));
        CM.hangup(a);
    }

    @Test
    void answerAndHangUpFromThePhoneScreen() {
        source(at(0), 24);
        TelephoneBlockEntity a = home(at(2), "82041"), b = home(at(4), "82042");
        line(at(0), at(2), at(4));
        tick(3);
        a.setSpeakerMode(true);
        standAt(at(4));
        use(at(4));
        PhoneScreen screen = (PhoneScreen) MC.screen;
        // The fake player dials b from a while the player's screen is open on b, so b's next state
        // shows RINGING_IN.
        CM.dial(fake("82-caller"), a, "82042");
        assertEquals(RINGING_IN.ordinal(), lastState(at(4)).status());
        // On the phone screen, Enter answers and left shift hangs up.
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertEquals(ACTIVE, CM.statusOf(a.globalPos()));
        // Twenty-five ticks with the player standing at b must not drop the call; walking away
        // ends a call, as the next test shows.
        tick(25);
        assertEquals(ACTIVE, CM.statusOf(b.globalPos()), "the call holds while the callee stays");
        screen.keyPressed(GLFW.GLFW_KEY_LEFT_SHIFT, 0, 0);
        assertEquals(IDLE, CM.statusOf(a.globalPos()));
        assertEquals(IDLE, CM.statusOf(b.globalPos()));
        assertEquals("msg.hung_up", lastMessage());
    }

    /**
     * Puts a and b into an active call: a fake player dials b's number from a, and the joined
     * player answers at b. Both phones must be powered and on one line.
     */
    private static void connect(TelephoneBlockEntity a, TelephoneBlockEntity b) {
        CM.dial(fake("82-caller"), a, b.getNumber());
        CM.answer(player(), b);
        assertEquals(ACTIVE, CM.statusOf(a.globalPos()));
    }

    /**
     * The callee must be idle, and the player's last chat message must carry the key given as
     * reason.
     */
    private static void assertEnded(String reason, TelephoneBlockEntity b) {
        assertEquals(IDLE, CM.statusOf(b.globalPos()), reason);
        assertEquals(reason, lastMessage());
    }

    @Test
    void callEndsOnWalkingAwayRingTimeoutPowerOrLineLostAndRemoval() {
        // Each phone has its own source at an end of the chain, and the wires between a and b are
        // kept in ab. Cutting ab later separates the lines while both phones stay powered.
        CreativeSourceBlockEntity s1 = source(at(0), 24), s2 = source(at(6), 24);
        TelephoneBlockEntity a = home(at(2), "82043"), b = home(at(4), "82044");
        line(at(0), at(2));
        List<HangingWireEntity> ab = line(at(2), at(4));
        line(at(4), at(6));
        tick(3);
        a.setSpeakerMode(true);
        standAt(at(4));

        connect(a, b);
        // Moving the player to at(12), away from b, ends the call as hung_up within 21 ticks.
        player().setPos(at(12).getCenter());
        tick(21);
        assertEnded("msg.hung_up", b);
        standAt(at(4));

        // Ring time is lowered to 5 seconds, which is 100 ticks: the call is still DIALING_OUT
        // after 95 ticks and has ended with no_answer by 105. The old value is restored in
        // finally.
        int ring = ConnectionConfig.PHONE_RING_SECONDS.get();
        ConnectionConfig.PHONE_RING_SECONDS.set(5);
        try {
            CM.dial(player(), b, "82043");
            tick(95);
            assertEquals(DIALING_OUT, CM.statusOf(b.globalPos()));
            tick(10);
            assertEnded("msg.no_answer", b);
        } finally {
            ConnectionConfig.PHONE_RING_SECONDS.set(ring);
        }

        connect(a, b);
        // Both sources at 0 V end the call with no_power within 21 ticks. Two ticks after 24 V is
        // restored, the phones are powered again for the next connect.
        s1.setValue(0);
        s2.setValue(0);
        tick(21);
        assertEnded("msg.no_power", b);
        s1.setValue(24);
        s2.setValue(24);
        tick(2);

        connect(a, b);
        // With the wires between a and b discarded, both phones stay powered but sit on separate
        // lines; the loss is noticed within 41 ticks.
        ab.forEach(HangingWireEntity::discard);
        tick(41);
        assertEnded("msg.line_lost", b);

        // Rewiring, then waiting 21 ticks, lets the cached line trace expire before the next call
        // is connected.
        line(at(2), at(4));
        tick(21);
        connect(a, b);
        // Removing the caller's block ends the call at once, with no ticks, as line_lost.
        level().setBlockAndUpdate(at(2), Blocks.AIR.defaultBlockState());
        assertEnded("msg.line_lost", b);
    }

    @Test
    void speakerButtonTogglesSpeakerMode() {
        // No source or wires here: toggling the speaker works without power.
        TelephoneBlockEntity a = home(at(2), "82051");
        phone(at(4), TBlocks.PAYPHONE.get(), "");
        tick(2);
        standAt(at(2));
        use(at(2));
        // The speaker button is the screen's first child widget, and its label turns green while
        // speaker mode is on.
        Button speaker = (Button) MC.screen.children().get(0);
        speaker.onPress();
        assertTrue(a.isSpeakerMode());
        assertTrue(lastState(at(2)).speaker());
        assertEquals(ChatFormatting.GREEN.getColor(), speaker.getMessage().getStyle().getColor().getValue());
        speaker.onPress();
        assertFalse(a.isSpeakerMode() || lastState(at(2)).speaker());
        use(at(4));
        // A payphone's screen has no child widgets at all.
        assertTrue(MC.screen.children().isEmpty(), "a payphone has no speaker");
    }

    @Test
    void payphoneChargesTokensOnlyForCallsThatGoThrough() {
        source(at(0), 24);
        TelephoneBlockEntity pay = phone(at(2), TBlocks.PAYPHONE.get(), "");
        home(at(4), "82061");
        phone(at(6), TBlocks.SERVICE_PHONE.get(), "82062");
        line(at(0), at(2), at(4), at(6));
        tick(3);
        standAt(at(4));
        use(at(4));
        ServerPlayer f = fake("82-street");
        f.getInventory().clearContent();
        // The token is Create's copper nugget, looked up by id.
        Item token = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("create", "copper_nugget"));

        // Without a token the dial is refused before the number is checked. With two tokens,
        // refusals for an unknown number or an unreachable service phone cost nothing, and only
        // the call that goes through takes one.
        assertEquals("msg.need_token", key(CM.dial(f, pay, "82061")));
        f.getInventory().add(new ItemStack(token, 2));
        assertEquals("msg.no_such_number", key(CM.dial(f, pay, "82069")));
        assertEquals("msg.unreachable", key(CM.dial(f, pay, "82062")), "a service phone with nobody to answer");
        assertEquals(2, f.getInventory().countItem(token), "refused calls cost nothing");
        assertEquals("msg.calling", key(CM.dial(f, pay, "82061")));
        assertEquals(1, f.getInventory().countItem(token));

        PhoneStatePayload st = lastState(at(4));
        assertEquals(RINGING_IN.ordinal(), st.status());
        // The payphone has no number, so the callee's state carries an empty peer, which the
        // screen renders as Unknown number.
        assertEquals("", st.peer());
        // This GuiGraphics records the strings it draws, which the assertion then searches.
        GuiGraphics g = new GuiGraphics();
        MC.screen.render(g, 0, 0, 0);
        assertTrue(g.strings.contains("Incoming call: Unknown number"), g.strings.toString());
        CM.hangup(pay);
    }
}
