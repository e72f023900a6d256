/*
 * Game tests for the phone and radio content: each test builds a small scene in the shared empty
 * template from this mod's blocks plus powergrid, Create and create_radar blocks. It then drives
 * the scene through the mod's static APIs or direct block-state interactions with fake players,
 * and asserts on block properties, block entity values and call status. Static helpers at the top
 * place voltage sources, hang wire pairs, create named fake players and claim or release phone
 * numbers. CallManager and PhoneDirectory are reached through static getters, so tests that claim
 * numbers force-release them first and release them again before succeeding. Power, radio signals
 * and radar tracks settle over ticks, so most checks run from delays, succeedWhen or step
 * sequences.
 */
package com.dorledor.gametest;

import com.dorledor.CreateConnection;
import com.dorledor.audio.AudioRouter;
import com.dorledor.audio.SoundReactions;
import com.dorledor.compat.radar.RadioRadarMarks;
import com.dorledor.compat.create.RemoteStockKeeper;
import com.dorledor.phone.AbstractPhoneBlock;
import com.dorledor.phone.CallManager;
import com.dorledor.phone.PhoneDirectory;
import com.dorledor.phone.PhoneLineTracer;
import com.dorledor.phone.TelephoneBlockEntity;
import com.dorledor.phone.service.ServicePhoneBlock;
import com.dorledor.radio.ControllerLink;
import com.dorledor.radio.HandMicrophoneItem;
import com.dorledor.radio.MicrophoneStandBlock;
import com.dorledor.radio.MicrophoneStandBlockEntity;
import com.dorledor.radio.RadioAudioBlock;
import com.dorledor.radio.RadioBlock;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.radio.RadioDataLinkHandler;
import com.dorledor.radio.RadioHeadsetItem;
import com.dorledor.radio.RadioLink;
import com.dorledor.radio.RadioRegistry;
import com.dorledor.radio.RadioStationBlock;
import com.dorledor.radio.RadioStationBlockEntity;
import com.dorledor.radio.WalkieTalkieItem;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TItems;
import com.happysg.radar.block.radar.behavior.IRadar;
import com.mojang.authlib.GameProfile;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SculkSensorPhase;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import org.patryk3211.powergrid.electricity.creative.CreativeSourceBlockEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;
import org.patryk3211.powergrid.electricity.wire.HangingWireEntity;

/**
 * GameTest'ы телефонов и радио. Все «игроки» — FakePlayer.
 */
@GameTestHolder("create_connection")
@PrefixGameTestTemplate(false)
public class ConnectionGameTests {

    /**
     * With class prefixing turned off, this name is used as the structure template exactly as
     * written, so every test here runs in the same empty template.
     */
    private static final String EMPTY = "empty";

    /**
     * Looks up a block in the block registry by namespace and path; the tests use it for the
     * powergrid, Create and create_radar blocks, which this class reaches only by id.
     */
    private static Block block(String ns, String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(ns, path));
    }

    /**
     * Places a powergrid creative voltage source at a template-relative position and sets its
     * output. The cast relies on setBlock creating the block entity at once. Every powered test
     * here passes 24.
     */
    private static void placeSource(GameTestHelper h, BlockPos rel, float volts) {
        h.setBlock(rel, block("powergrid", "creative_voltage_source"));
        CreativeSourceBlockEntity src = (CreativeSourceBlockEntity) h.getBlockEntity(rel);
        src.setValue(volts);
    }

    /** Провод, повешенный между терминалами двух блоков. */
    private static void wire(GameTestHelper h, BlockPos relA, int termA, BlockPos relB, int termB) {
        ServerLevel level = h.getLevel();
        // A stack of four powergrid wire items is handed to the wire entity; the count is fixed,
        // whatever the distance between the two ends.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("powergrid", "wire"));
        // Wire endpoints live in the world, so both relative positions go through absolutePos; the
        // terminal index picks which connector on each block the wire hangs from.
        HangingWireEntity entity = HangingWireEntity.create(level, new BlockWireEndpoint(h.absolutePos(relA), termA),
                new BlockWireEndpoint(h.absolutePos(relB), termB), new ItemStack(item, 4), null);
        // A refused entity fails the test on the spot, so a wire that never spawned shows up as a
        // wire failure rather than as a phone that never powers.
        if (!level.tryAddFreshEntityWithPassengers(entity))
            h.fail("Не удалось создать провод " + relA + " → " + relB);
    }

    /** Обе нити пары: терминалы 0 и 1. */
    private static void wirePair(GameTestHelper h, BlockPos a, BlockPos b) {
        // Joins terminal 0 to 0 and 1 to 1 without crossing them; chaining wirePair(src, a) and
        // wirePair(a, b) puts the source and both phones on one two-strand run, which is how every
        // line in these tests is built.
        wire(h, a, 0, b, 0);
        wire(h, a, 1, b, 1);
    }

    /**
     * The UUID comes from UUID.nameUUIDFromBytes over the UTF-8 bytes of the name, so the same
     * name always yields the same profile; connection-caller, used in two call tests, acts through
     * one identity.
     */
    private static ServerPlayer fakePlayer(GameTestHelper h, String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        return FakePlayerFactory.get(h.getLevel(), profile);
    }

    /**
     * Fetches and casts the block entity afresh on each call, so lambdas that run ticks later see
     * whatever entity now stands at that position, not a reference captured at setup.
     */
    private static TelephoneBlockEntity phone(GameTestHelper h, BlockPos rel) {
        return (TelephoneBlockEntity) h.getBlockEntity(rel);
    }

    /**
     * Any existing holder of the number is force-released first, so a number left over from an
     * earlier run cannot block the claim, which must then succeed or the test fails. The phone
     * gets the number only after the directory accepted it, keeping the two in agreement.
     */
    private static void assignNumber(GameTestHelper h, TelephoneBlockEntity phone, String number) {
        PhoneDirectory dir = PhoneDirectory.get(h.getLevel().getServer());
        dir.forceRelease(h.getLevel(), number);
        h.assertTrue(dir.claim(h.getLevel(), number, phone.getBlockPos()),
                "Номер " + number + " должен быть свободен");
        phone.setNumberRaw(number);
    }

    /**
     * Releases whatever number the phone now carries, keyed by that number and the phone's
     * position, so a later test can claim the same number again.
     */
    private static void releaseNumber(GameTestHelper h, TelephoneBlockEntity phone) {
        PhoneDirectory.get(h.getLevel().getServer()).release(h.getLevel(), phone.getNumber(), phone.getBlockPos());
    }

    // ---- линия ----

    @GameTest(template = EMPTY, timeoutTicks = 60)
    public static void phoneWithoutWiresIsUnpowered(GameTestHelper h) {
        // A lone phone with no wires must read as unpowered. The check waits 40 ticks instead of
        // running at once, so a phone that would pick up power over a few ticks is still caught
        // inside the 60-tick timeout.
        BlockPos pos = new BlockPos(2, 1, 2);
        h.setBlock(pos, TBlocks.HOME_PHONE.get());
        h.runAfterDelay(40, () -> {
            h.assertFalse(phone(h, pos).isPowered(),
                    "Телефон без проводов не должен быть под напряжением");
            h.succeed();
        });
    }

    /**
     * Layout shared by the powered call tests: source at x=2, phone A at x=6, phone B at x=10, all
     * on z=2, wired source to A and A to B, so B is fed only through A's terminals. succeedWhen
     * retries the whole block every tick until all assertions pass or 200 ticks run out.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void phonesOnPoweredLineAreConnected(GameTestHelper h) {
        BlockPos src = new BlockPos(2, 1, 2);
        BlockPos a = new BlockPos(6, 1, 2);
        BlockPos b = new BlockPos(10, 1, 2);
        placeSource(h, src, 24);
        h.setBlock(a, TBlocks.HOME_PHONE.get());
        h.setBlock(b, TBlocks.HOME_PHONE.get());
        wirePair(h, src, a);
        wirePair(h, a, b);

        // ждём, пока оба аппарата окажутся под напряжением
        h.succeedWhen(() -> {
            h.assertTrue(phone(h, a).isPowered(),
                    "Телефон A без питания, U=" + phone(h, a).getVoltage());
            h.assertTrue(phone(h, b).isPowered(),
                    "Телефон B без питания, U=" + phone(h, b).getVoltage());
            // The tracer's cached result is dropped first, so connected() walks the wires that
            // exist now instead of answering from a trace made before they were hung.
            PhoneLineTracer.invalidate();
            h.assertTrue(PhoneLineTracer.connected(h.getLevel(), h.absolutePos(a), h.absolutePos(b)),
                    "A и B должны быть на одной линии");
        });
    }

    // ---- звонок ----

    @GameTest(template = EMPTY, timeoutTicks = 400)
    public static void fullCallCycle(GameTestHelper h) {
        BlockPos src = new BlockPos(2, 1, 2);
        BlockPos a = new BlockPos(6, 1, 2);
        BlockPos b = new BlockPos(10, 1, 2);
        placeSource(h, src, 24);
        h.setBlock(a, TBlocks.HOME_PHONE.get());
        h.setBlock(b, TBlocks.HOME_PHONE.get());
        wirePair(h, src, a);
        wirePair(h, a, b);

        // Caller and callee are separate fake players, so the answering side is a different
        // identity from the one that dialled.
        ServerPlayer caller = fakePlayer(h, "connection-caller");
        ServerPlayer callee = fakePlayer(h, "connection-callee");
        // CallManager comes from a static getter and serves the whole sequence; each status lookup
        // goes by the phone's global position.
        CallManager calls = CallManager.get();

        // Step order: wait for power, dial from A and see B ringing, see A in DIALING_OUT, wait
        // for B's comparator, answer at B, require ACTIVE on every tick for 40 ticks, hang up from
        // A, then require B IDLE and release both numbers.
        h.startSequence()
                .thenWaitUntil(() -> h.assertTrue(phone(h, a).isPowered() && phone(h, b).isPowered(),
                        "Ждём питания"))
                .thenExecute(() -> {
                    phone(h, a).setSpeakerMode(true);
                    phone(h, b).setSpeakerMode(true);
                    assignNumber(h, phone(h, a), "70001");
                    assignNumber(h, phone(h, b), "70002");

                    // dial returns the exchange's reply as a Component; it is read only for the
                    // failure text when B is not ringing.
                    Component result = calls.dial(caller, phone(h, a), "70002");
                    h.assertTrue(calls.statusOf(phone(h, b).globalPos()) == CallManager.Status.RINGING_IN,
                            "B должен звонить, ответ станции: " + result.getString());
                })
                .thenExecute(() -> {
                    h.assertTrue(calls.statusOf(phone(h, a).globalPos()) == CallManager.Status.DIALING_OUT,
                            "A должен ждать ответа");
                })
                .thenWaitUntil(() -> {
                    // компаратор у звонящего аппарата выдаёт 15
                    BlockState state = h.getBlockState(b);
                    // A ringing phone is expected to drive comparators at full strength, 15; this
                    // is a wait step because the block state may reach that level only after some
                    // ticks.
                    h.assertTrue(state.getAnalogOutputSignal(h.getLevel(), h.absolutePos(b)) == 15,
                            "Компаратор у звонящего аппарата должен давать 15");
                })
                .thenExecute(() -> calls.answer(callee, phone(h, b)))
                .thenExecuteFor(40, () -> h.assertTrue(calls.statusOf(phone(h, a).globalPos()) == CallManager.Status.ACTIVE,
                        "Разговор должен держаться"))
                .thenExecute(() -> calls.hangup(phone(h, a)))
                .thenExecute(() -> {
                    // Hanging up at A must also bring B back to IDLE, not only A.
                    h.assertTrue(calls.statusOf(phone(h, b).globalPos()) == CallManager.Status.IDLE,
                            "После отбоя B свободен");
                    // Release happens inside the passing step, before thenSucceed, so cleanup runs
                    // only when every earlier step passed.
                    releaseNumber(h, phone(h, a));
                    releaseNumber(h, phone(h, b));
                })
                .thenSucceed();
    }

    /**
     * A payphone never receives a number even when asked, and the callee's Call record carries an
     * empty callerNumber. Layout: source x=2, payphone x=6, home phone x=10, wired in that chain.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void payphoneHasNoNumber(GameTestHelper h) {
        // у уличного телефона нет своего номера, и принявший не видит номер звонящего
        BlockPos src = new BlockPos(2, 1, 2);
        BlockPos pay = new BlockPos(6, 1, 2);
        BlockPos home = new BlockPos(10, 1, 2);
        placeSource(h, src, 24);
        h.setBlock(pay, TBlocks.PAYPHONE.get());
        h.setBlock(home, TBlocks.HOME_PHONE.get());
        wirePair(h, src, pay);
        wirePair(h, pay, home);

        ServerPlayer caller = fakePlayer(h, "connection-street");
        CallManager calls = CallManager.get();
        h.startSequence()
                .thenWaitUntil(() -> h.assertTrue(phone(h, pay).isPowered() && phone(h, home).isPowered(),
                        "Ждём питания"))
                .thenExecute(() -> {
                    // setNumber is called through CallManager with a player, as in play; the
                    // payphone must still end up with an empty number.
                    calls.setNumber(caller, phone(h, pay), "70011");
                    h.assertTrue(phone(h, pay).getNumber().isEmpty(),
                            "Уличному телефону номер не назначается");
                    phone(h, pay).setSpeakerMode(true);
                    phone(h, home).setSpeakerMode(true);
                    assignNumber(h, phone(h, home), "70012");

                    // The caller receives four Create copper nuggets, built from their registry
                    // id, before dialling from the payphone.
                    caller.getInventory().add(new ItemStack(
                            BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("create", "copper_nugget")), 4));
                    Component result = calls.dial(caller, phone(h, pay), "70012");
                    // callAt at the callee's position gives the call record, or null when no call
                    // reached it.
                    CallManager.Call call = calls.callAt(phone(h, home).globalPos());
                    h.assertTrue(call != null,
                            "С уличного телефона звонок должен уйти: " + result.getString());
                    // assertTrue throws on failure, so this line runs only when call is non-null.
                    h.assertTrue(call.callerNumber.isEmpty(),
                            "У принявшего номер звонящего неизвестен");
                    // Hung up from the payphone side in the same step, so the call is never
                    // answered.
                    calls.hangup(phone(h, pay));
                })
                .thenExecute(() -> releaseNumber(h, phone(h, home)))
                .thenSucceed();
    }

    /**
     * Two separate supplies at z=2 and z=10 each feed one phone and no wire joins the two runs, so
     * both phones are powered yet on different lines. The numbers 70011 and 70012 are also used by
     * the payphone test; the force-release in assignNumber keeps that overlap from blocking the
     * claims.
     */
    @GameTest(template = EMPTY, timeoutTicks = 200)
    public static void separateLinesCannotCall(GameTestHelper h) {
        BlockPos srcA = new BlockPos(2, 1, 2);
        BlockPos a = new BlockPos(5, 1, 2);
        BlockPos srcB = new BlockPos(2, 1, 10);
        BlockPos b = new BlockPos(5, 1, 10);
        placeSource(h, srcA, 24);
        placeSource(h, srcB, 24);
        h.setBlock(a, TBlocks.HOME_PHONE.get());
        h.setBlock(b, TBlocks.HOME_PHONE.get());
        wirePair(h, srcA, a);
        wirePair(h, srcB, b);

        ServerPlayer caller = fakePlayer(h, "connection-caller");
        CallManager calls = CallManager.get();
        h.startSequence()
                .thenWaitUntil(() -> h.assertTrue(phone(h, a).isPowered() && phone(h, b).isPowered(),
                        "Ждём питания"))
                .thenExecute(() -> {
                    assignNumber(h, phone(h, a), "70011");
                    assignNumber(h, phone(h, b), "70012");
                    // Cache dropped again so the trace is built from this test's own wires.
                    PhoneLineTracer.invalidate();
                    h.assertFalse(PhoneLineTracer.connected(h.getLevel(), h.absolutePos(a), h.absolutePos(b)),
                            "Разные линии не должны быть связаны");

                    // Dialling across lines must leave B IDLE and come back as a translatable
                    // message with key create_connection.msg.no_line; matching the key rather than
                    // the rendered text keeps the check independent of the server language.
                    Component result = calls.dial(caller, phone(h, a), "70012");
                    h.assertTrue(calls.statusOf(phone(h, b).globalPos()) == CallManager.Status.IDLE,
                            "Вызов на другую линию не должен пройти");
                    h.assertTrue(result.getContents() instanceof TranslatableContents t
                            && t.getKey().equals("create_connection.msg.no_line"),
                            "Ожидался отказ «нет линии», получено: " + result.getString());
                    releaseNumber(h, phone(h, a));
                    releaseNumber(h, phone(h, b));
                })
                .thenSucceed();
    }

    // ---- справочник ----

    @GameTest(template = EMPTY, timeoutTicks = 40)
    public static void directoryRejectsDuplicateNumbers(GameTestHelper h) {
        // Directory rules without power: a number held by one position cannot be claimed by
        // another, a four-digit number and one containing a letter are refused, and demolishing
        // the holder frees the number. Only a five-digit, all-digit number is shown being
        // accepted.
        BlockPos a = new BlockPos(2, 1, 2);
        BlockPos b = new BlockPos(6, 1, 2);
        h.setBlock(a, TBlocks.HOME_PHONE.get());
        h.setBlock(b, TBlocks.HOME_PHONE.get());
        PhoneDirectory dir = PhoneDirectory.get(h.getLevel().getServer());
        ServerLevel level = h.getLevel();
        // Cleared here as well as inside assignNumber, so the test starts from a free 70021.
        dir.forceRelease(level, "70021");

        assignNumber(h, phone(h, a), "70021");
        h.assertFalse(dir.claim(level, "70021", h.absolutePos(b)),
                "Чужой номер занимать нельзя");
        // B holds no number at this point, so these refusals come from the format of the number
        // itself.
        h.assertFalse(dir.claim(level, "1234", h.absolutePos(b)),
                "Номер из 4 цифр недопустим");
        h.assertFalse(dir.claim(level, "12a45", h.absolutePos(b)),
                "Буквы в номере недопустимы");

        // Once phone A is destroyed, the same claim from B must succeed, with no release called
        // for A first.
        h.destroyBlock(a);
        h.assertTrue(dir.claim(level, "70021", h.absolutePos(b)),
                "После сноса аппарата номер свободен");
        // B's claim exists only in the directory, with no number set on a phone, so it is released
        // by number and position directly instead of through releaseNumber.
        dir.release(level, "70021", h.absolutePos(b));
        h.succeed();
    }

    // ---- сброс трубки ----

    @GameTest(template = EMPTY, timeoutTicks = 300)
    public static void sneakHangsUp(GameTestHelper h) {
        // Crouching during an active call must end it; same source-A-B layout as the other call
        // tests.
        BlockPos src = new BlockPos(2, 1, 2);
        BlockPos a = new BlockPos(6, 1, 2);
        BlockPos b = new BlockPos(10, 1, 2);
        placeSource(h, src, 24);
        h.setBlock(a, TBlocks.HOME_PHONE.get());
        h.setBlock(b, TBlocks.HOME_PHONE.get());
        wirePair(h, src, a);
        wirePair(h, a, b);

        ServerPlayer caller = fakePlayer(h, "connection-sneak-caller");
        ServerPlayer callee = fakePlayer(h, "connection-sneak-callee");
        // Both fake players start unshifted, so the only shift change is the one made mid-call.
        caller.setShiftKeyDown(false);
        callee.setShiftKeyDown(false);
        CallManager calls = CallManager.get();

        h.startSequence()
                .thenWaitUntil(() -> h.assertTrue(phone(h, a).isPowered() && phone(h, b).isPowered(),
                        "Ждём питания"))
                .thenExecute(() -> {
                    phone(h, a).setSpeakerMode(true);
                    phone(h, b).setSpeakerMode(true);
                    assignNumber(h, phone(h, a), "70031");
                    assignNumber(h, phone(h, b), "70032");
                    // The call is answered in the same step as the dial; five idle ticks then pass
                    // before ACTIVE is checked, and two ticks after the callee crouches the
                    // caller's side must be IDLE.
                    calls.dial(caller, phone(h, a), "70032");
                    calls.answer(callee, phone(h, b));
                })
                .thenIdle(5)
                .thenExecute(() -> h.assertTrue(calls.statusOf(phone(h, a).globalPos()) == CallManager.Status.ACTIVE,
                        "Разговор идёт"))
                .thenExecute(() -> callee.setShiftKeyDown(true))
                .thenIdle(2)
                .thenExecute(() -> {
                    h.assertTrue(calls.statusOf(phone(h, a).globalPos()) == CallManager.Status.IDLE,
                            "LShift должен положить трубку");
                    // Shift is cleared again because the factory hands back the same fake player
                    // for the same profile.
                    callee.setShiftKeyDown(false);
                    releaseNumber(h, phone(h, a));
                    releaseNumber(h, phone(h, b));
                })
                .thenSucceed();
    }

    // ---- радио ----

    @GameTest(template = EMPTY, timeoutTicks = 20)
    public static void walkieTogglesOnRightClick(GameTestHelper h) {
        // каждый ПКМ переключает передачу
        ServerPlayer p = fakePlayer(h, "connection-walkie");
        // Each use() on the held walkie-talkie flips its transmit state; isTransmitting is asked
        // about the player, so the stack goes into the main hand first and use is called on the
        // stack directly, with no block involved.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TItems.WALKIE_TALKIE.get()));

        h.assertFalse(WalkieTalkieItem.isTransmitting(p), "Новая рация выключена");
        ItemStack walkie = p.getMainHandItem();
        walkie.use(h.getLevel(), p, InteractionHand.MAIN_HAND);
        h.assertTrue(WalkieTalkieItem.isTransmitting(p), "Первый ПКМ включает передачу");
        walkie.use(h.getLevel(), p, InteractionHand.MAIN_HAND);
        h.assertFalse(WalkieTalkieItem.isTransmitting(p), "Второй ПКМ выключает передачу");

        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        h.succeed();
    }

    /**
     * Places a radio, sets its frequency and whether it transmits, and returns the block entity.
     * Tests that read it later look it up again by position; radioHas30BlockRange is the only one
     * that keeps the returned reference.
     */
    private static RadioBlockEntity radio(GameTestHelper h, BlockPos rel, int frequency, boolean transmit) {
        h.setBlock(rel, TBlocks.RADIO.get());
        RadioBlockEntity be = (RadioBlockEntity) h.getBlockEntity(rel);
        be.configure(frequency, transmit);
        return be;
    }

    /**
     * Transmitter at x=2 and receiver at x=10, both on frequency 7, eight blocks apart, inside the
     * 30-block open-air range. After five idle ticks a redstone block goes on the transmitter's
     * west side; the test waits for 15 at the receiver and ACTIVE on both, then for 0 once the
     * block is removed.
     */
    @GameTest(template = EMPTY, timeoutTicks = 100)
    public static void unlinkedRadioRedstoneWorks(GameTestHelper h) {
        // радио без станции ретранслирует редстоун на своей частоте
        BlockPos tx = new BlockPos(2, 1, 2);
        BlockPos rx = new BlockPos(10, 1, 2);
        radio(h, tx, 7, true);
        radio(h, rx, 7, false);
        h.startSequence()
                .thenIdle(5)
                .thenExecute(() -> h.setBlock(tx.west(), Blocks.REDSTONE_BLOCK))
                .thenWaitUntil(() -> {
                    RadioBlockEntity be = (RadioBlockEntity) h.getBlockEntity(rx);
                    h.assertTrue(be.getOutputSignal() == 15,
                            "Приёмник должен выдать 15, сейчас " + be.getOutputSignal());
                    h.assertBlockProperty(rx, RadioBlock.ACTIVE, true);
                    h.assertBlockProperty(tx, RadioBlock.ACTIVE, true);
                })
                .thenExecute(() -> h.setBlock(tx.west(), Blocks.AIR))
                .thenWaitUntil(() -> {
                    RadioBlockEntity be = (RadioBlockEntity) h.getBlockEntity(rx);
                    h.assertTrue(be.getOutputSignal() == 0,
                            "После снятия сигнала приёмник должен погаснуть");
                    // After the signal is removed only the transmitter's ACTIVE state is checked,
                    // not the receiver's.
                    h.assertBlockProperty(tx, RadioBlock.ACTIVE, false);
                })
                .thenSucceed();
    }

    /**
     * The transmitter on 3 is powered from the start; the receiver on 4 must stay at 0, then hear
     * 15 once retuned to 3, then output 0 again once switched to transmit on that same frequency.
     */
    @GameTest(template = EMPTY, timeoutTicks = 80)
    public static void radioFrequenciesAreIsolated(GameTestHelper h) {
        BlockPos tx = new BlockPos(2, 1, 2);
        BlockPos rx = new BlockPos(10, 1, 2);
        radio(h, tx, 3, true);
        radio(h, rx, 4, false);

        h.setBlock(tx.west(), Blocks.REDSTONE_BLOCK);
        h.startSequence()
                .thenIdle(5)
                .thenExecuteFor(20, () -> {
                    // thenExecuteFor asserts on every tick of the 20-tick window, so a single tick
                    // of leaked signal fails the test.
                    RadioBlockEntity be = (RadioBlockEntity) h.getBlockEntity(rx);
                    h.assertTrue(be.getFrequency() == 4, "Частота приёмника должна быть 04");
                    h.assertTrue(be.getOutputSignal() == 0, "Частота 04 не должна слышать 03");
                })
                .thenExecute(() -> ((RadioBlockEntity) h.getBlockEntity(rx)).configure(3, false))
                .thenWaitUntil(() -> h.assertTrue(((RadioBlockEntity) h.getBlockEntity(rx)).getOutputSignal() == 15,
                        "После настройки на 03 сигнал должен прийти"))
                .thenExecute(() -> ((RadioBlockEntity) h.getBlockEntity(rx)).configure(3, true))
                .thenWaitUntil(() -> {
                    h.assertBlockProperty(rx, RadioBlock.TRANSMIT, true);
                    h.assertTrue(((RadioBlockEntity) h.getBlockEntity(rx)).getOutputSignal() == 0,
                            "В режиме передачи радио не выдаёт сигнал");
                })
                .thenSucceed();
    }

    /**
     * A transmitting radio on frequency 0 with no station must report a range of 30 after 25
     * ticks; the returned reference is read directly since nothing replaces the block.
     */
    @GameTest(template = EMPTY, timeoutTicks = 40)
    public static void radioHas30BlockRange(GameTestHelper h) {
        RadioBlockEntity a = radio(h, new BlockPos(2, 1, 2), 0, true);
        h.runAfterDelay(25, () -> {
            h.assertTrue(a.getRange() == 30,
                    "Дальность открытого эфира 30, сейчас " + a.getRange());
            h.succeed();
        });
    }

    // ---- рации на станции ----

    private static PlayerInteractEvent.RightClickBlock rightClick(GameTestHelper h, ServerPlayer player, BlockPos rel, Direction face) {
        // Builds a hit at the block centre on the given face and calls the handler directly
        // instead of posting the event on the bus, so only this handler reacts. The event is
        // returned so the caller can check whether it was cancelled.
        BlockPos abs = h.absolutePos(rel);
        // The final false marks the hit as not inside the block.
        var hit = new BlockHitResult(Vec3.atCenterOf(abs), face, abs, false);
        var event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, abs, hit);
        RadioDataLinkHandler.onRightClickBlock(event);
        return event;
    }

    /**
     * Layout: network_filterer controller at (2,1,8), station at (6,1,8) on frequency 5, a radio
     * on 5 at (13,1,2) and one on 6 at (13,1,5). The steps point a data link item at the
     * controller, mount it on the station, join a walkie-talkie and headset, power the station,
     * check reception, then remove the data link.
     */
    @GameTest(template = EMPTY, timeoutTicks = 160)
    public static void stationConnectsAndRadioHearsIt(GameTestHelper h) {
        BlockPos controller = new BlockPos(2, 1, 8);
        BlockPos stationPos = new BlockPos(6, 1, 8);
        BlockPos rxPos = new BlockPos(13, 1, 2);
        BlockPos rxOther = new BlockPos(13, 1, 5);
        h.setBlock(controller, block("create_radar", "network_filterer"));
        h.setBlock(stationPos, TBlocks.RADIO_STATION.get());
        ((RadioStationBlockEntity) h.getBlockEntity(stationPos)).configure(5, true);
        radio(h, rxPos, 5, false);
        radio(h, rxOther, 6, false);

        ServerPlayer player = fakePlayer(h, "station_linker");

        // контроллер и связь
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ControllerLink.DATA_LINK));
        // The data link item is pointed at the controller through a custom-data tag whose
        // SelectedFiltererPos holds the controller's absolute position.
        CompoundTag tag = new CompoundTag();
        tag.put("SelectedFiltererPos", NbtUtils.writeBlockPos(h.absolutePos(controller)));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);

        // Right-clicking the station's top face with that item must be cancelled by the handler,
        // which puts a data link block on top of the station.
        var event = rightClick(h, player, stationPos, Direction.UP);
        h.assertTrue(event.isCanceled(), "Обработчик должен перехватить ПКМ передатчиком данных по станции");
        h.assertTrue(ControllerLink.isDataLink(h.getBlockState(stationPos.above())),
                "На станцию должен встать передатчик данных");

        // рация шифтом, потом наушники
        ItemStack walkie = new ItemStack(TItems.WALKIE_TALKIE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, walkie);
        // Without shift the click on the data link must leave the walkie-talkie unlinked; the
        // shift-click below links it.
        rightClick(h, player, stationPos.above(), Direction.UP);
        h.assertTrue(WalkieTalkieItem.getLink(walkie) == null,
                "Без Shift рация не подключается");
        player.setShiftKeyDown(true);
        rightClick(h, player, stationPos.above(), Direction.UP);

        ItemStack headset = new ItemStack(TItems.RADIO_HEADSET.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, headset);
        // The headset click happens while shift is still held from the walkie-talkie step; shift
        // is cleared only after it.
        rightClick(h, player, stationPos.above(), Direction.UP);
        player.setShiftKeyDown(false);

        RadioStationBlockEntity st = (RadioStationBlockEntity) h.getBlockEntity(stationPos);
        // Both items must carry a link equal to the station's own.
        h.assertTrue(st.getLink().equals(WalkieTalkieItem.getLink(walkie)),
                "Рация должна подключиться к станции");
        h.assertTrue(st.getLink().equals(RadioHeadsetItem.getLink(headset)),
                "Наушники должны подключиться к станции");

        // станция включается и принимает на частоте
        h.setBlock(stationPos.west(), Blocks.REDSTONE_BLOCK);
        h.startSequence()
                .thenWaitUntil(() -> {
                    // With the controller, the data link and redstone on the west side in place,
                    // the effective range must be 256, the value the message gives for a station
                    // without radar.
                    h.assertTrue(st.getEffectiveRange() == 256, "Дальность станции без радара 256, сейчас " + st.getEffectiveRange());
                    h.assertBlockProperty(stationPos, RadioStationBlock.ONLINE, true);
                    RadioBlockEntity rx = (RadioBlockEntity) h.getBlockEntity(rxPos);
                    // The radio on 5 must lock on to the station and output 15, while the radio on
                    // 6 must output nothing and hold no station.
                    h.assertFalse(rx.getStation().isEmpty(),
                            "Радио на частоте 05 должно поймать станцию");
                    h.assertTrue(rx.getOutputSignal() == 15,
                            "Сила сигнала станции 15, сейчас " + rx.getOutputSignal());
                    RadioBlockEntity other = (RadioBlockEntity) h.getBlockEntity(rxOther);
                    h.assertTrue(other.getOutputSignal() == 0 && other.getStation().isEmpty(),
                            "Частота 06 станцию не слышит");

                    // рация в зоне и за её пределами
                    ServerLevel level = h.getLevel();
                    // c is the centre of the station block in world coordinates.
                    Vec3 c = h.absoluteVec(new Vec3(6.5, 1.5, 8.5));
                    RadioLink link = st.getLink();
                    // Both ends on the station's link, 200 blocks apart, must reach each other,
                    // though 200 is far past the 30-block direct limit.
                    h.assertTrue(RadioRegistry.canReach(link, level, c, link, level, c.add(200, 0, 0)),
                            "Рации сети в зоне станции слышат друг друга");
                    // One end linked and the other unlinked, only 5 blocks apart, must not reach,
                    // although 5 is under the open-air limit of 30.
                    h.assertFalse(RadioRegistry.canReach(link, level, c, null, level, c.add(5, 0, 0)),
                            "Рация без привязки закрытую сеть не слышит");
                })
                .thenExecute(() -> h.setBlock(stationPos.above(), Blocks.AIR))
                .thenWaitUntil(() -> {
                    // Removing the data link must drop the effective range to 0 and the radio's
                    // output with it.
                    h.assertTrue(st.getEffectiveRange() == 0,
                            "Без передатчика данных станция не работает");
                    h.assertTrue(((RadioBlockEntity) h.getBlockEntity(rxPos)).getOutputSignal() == 0,
                            "Радио теряет станцию");
                })
                .thenSucceed();
    }

    // ---- телефоны ----

    @GameTest(template = EMPTY, timeoutTicks = 20)
    public static void phoneBellAndDye(GameTestHelper h) {
        // Dye, bell and removal go through useItemOn and useWithoutItem on the block state, so the
        // whole test completes in its first tick.
        BlockPos pos = new BlockPos(4, 1, 4);
        h.setBlock(pos, TBlocks.HOME_PHONE.get());
        ServerPlayer player = fakePlayer(h, "decorator");
        BlockPos abs = h.absolutePos(pos);
        var hit = new BlockHitResult(Vec3.atCenterOf(abs), Direction.UP, abs, false);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ServerLevel level = h.getLevel();

        // COLOR 0 is the undyed starting value.
        h.assertBlockProperty(pos, AbstractPhoneBlock.COLOR, 0);
        h.assertBlockProperty(pos, AbstractPhoneBlock.BELL, false);

        // краситель красит корпус
        ItemStack dye = new ItemStack(Items.RED_DYE, 2);
        player.setItemInHand(hand, dye);
        level.getBlockState(abs).useItemOn(dye, level, player, hand, hit);
        // COLOR stores the dye id plus one: red has id 14, so the property becomes 15, and 0 stays
        // free for undyed.
        h.assertBlockProperty(pos, AbstractPhoneBlock.COLOR, DyeColor.RED.getId() + 1);
        // The stack started at 2, so 1 left means exactly one dye was used.
        h.assertTrue(dye.getCount() == 1, "Краситель тратится");

        // колокольчик ставится ПКМ, шифт-ПКМ без предмета снимает обратно
        ItemStack bell = new ItemStack(Items.BELL);
        player.setItemInHand(hand, bell);
        level.getBlockState(abs).useItemOn(bell, level, player, hand, hit);
        h.assertBlockProperty(pos, AbstractPhoneBlock.BELL, true);
        // The single bell is taken out of the held stack.
        h.assertTrue(bell.isEmpty(), "Колокольчик ставится на телефон");

        player.setItemInHand(hand, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        // Shift with an empty hand takes the bell back; shift is cleared before the assertions so
        // it does not stay set on this player.
        level.getBlockState(abs).useWithoutItem(level, player, hit);
        player.setShiftKeyDown(false);
        h.assertBlockProperty(pos, AbstractPhoneBlock.BELL, false);
        // A count of 1 shows the bell went into the player's inventory.
        h.assertTrue(player.getInventory().countItem(Items.BELL) == 1,
                "Колокольчик вернулся игроку");
        h.succeed();
    }

    /**
     * The terminal at (4,1,4) has a lectern beside it and a second lectern stands at (12,1,12).
     * The villager two blocks from the terminal works at the far lectern; the one at (10,1,10)
     * works at the near one. findBoundVillager must return the latter, so binding follows the job
     * site next to the terminal, not distance.
     */
    @GameTest(template = EMPTY, timeoutTicks = 40)
    public static void servicePhoneBindsVillagerByJobSite(GameTestHelper h) {
        BlockPos terminal = new BlockPos(4, 1, 4);
        BlockPos lectern = new BlockPos(5, 1, 4);
        BlockPos otherSite = new BlockPos(12, 1, 12);
        h.setBlock(terminal, TBlocks.SERVICE_PHONE.get());
        h.setBlock(lectern, Blocks.LECTERN);
        h.setBlock(otherSite, Blocks.LECTERN);

        ServerLevel level = h.getLevel();
        var near = h.spawnWithNoFreeWill(EntityType.VILLAGER, new BlockPos(4, 1, 6));
        var bound = h.spawnWithNoFreeWill(EntityType.VILLAGER, new BlockPos(10, 1, 10));
        // JOB_SITE memories are set by hand with absolute positions in this dimension, and
        // spawnWithNoFreeWill keeps the villagers from changing them.
        near.getBrain().setMemory(MemoryModuleType.JOB_SITE,
                GlobalPos.of(level.dimension(), h.absolutePos(otherSite)));
        bound.getBrain().setMemory(MemoryModuleType.JOB_SITE,
                GlobalPos.of(level.dimension(), h.absolutePos(lectern)));

        var found = ServicePhoneBlock.findBoundVillager(
                level, h.absolutePos(terminal));
        h.assertTrue(found == bound, "Должен быть выбран житель, чей лекторн стоит у терминала, а не ближайший");

        // память о месте работы стёрта — привязки больше нет
        bound.getBrain().eraseMemory(MemoryModuleType.JOB_SITE);
        // With the bound villager's memory erased no one qualifies, since the near villager still
        // points at the far lectern.
        h.assertTrue(ServicePhoneBlock.findBoundVillager(
                level, h.absolutePos(terminal)) == null, "Без блока профессии у терминала житель не привязан");
        h.succeed();
    }

    @GameTest(template = EMPTY, timeoutTicks = 20)
    public static void servicePhoneFindsStockTickerViaBlazeBurner(GameTestHelper h) {
        // Ticker at x=4, blaze burner at x=5, service phone at x=6 in one row, the burner set to
        // SMOULDERING between the other two. findTicker must return the ticker's block entity,
        // then null once the burner is gone.
        BlockPos ticker = new BlockPos(4, 1, 4);
        BlockPos burner = new BlockPos(5, 1, 4);
        BlockPos iface = new BlockPos(6, 1, 4);
        h.setBlock(ticker, block("create", "stock_ticker"));
        // горелка между тикером и терминалом, в состоянии SMOULDERING
        h.setBlock(burner, block("create", "blaze_burner").defaultBlockState()
                .setValue(BlazeBurnerBlock.HEAT_LEVEL,
                        BlazeBurnerBlock.HeatLevel.SMOULDERING));
        h.setBlock(iface, TBlocks.SERVICE_PHONE.get());

        var found = RemoteStockKeeper.findTicker(
                h.getLevel(), h.absolutePos(iface));
        h.assertTrue(found != null && found.getBlockPos().equals(h.absolutePos(ticker)),
                "Тикер должен находиться через горелку");

        h.setBlock(burner, Blocks.AIR);
        h.assertTrue(RemoteStockKeeper.findTicker(
                h.getLevel(), h.absolutePos(iface)) == null, "Без кладовщика интерфейс не привязан");
        h.succeed();
    }

    @GameTest(template = EMPTY, timeoutTicks = 20)
    public static void unlinkedRangeIs30Blocks(GameTestHelper h) {
        // без привязки связь прямая, с потолком 30 блоков
        ServerLevel level = h.getLevel();
        // Both ends unlinked and in the same level, so only distance counts: 29 blocks is heard
        // and 31 is not, which puts the limit between them at 30.
        Vec3 o = h.absoluteVec(new Vec3(2, 1, 2));
        h.assertTrue(RadioRegistry.canReach(null, level, o, null, level, o.add(29, 0, 0)),
                "29 блоков — слышно");
        h.assertFalse(RadioRegistry.canReach(null, level, o, null, level, o.add(31, 0, 0)),
                "31 блок — не слышно");
        h.succeed();
    }

    @GameTest(template = EMPTY, timeoutTicks = 120)
    public static void radarMarksRadios(GameTestHelper h) {
        // радар отмечает радио как цели; метку ждём, пока радар не обновит цели
        BlockPos radarPos = new BlockPos(8, 1, 8);
        // plane_radar at (8,1,8). For each horizontal direction a receiver on 0 goes four blocks
        // out and a transmitter on 1 six blocks out and one step clockwise; north, for example,
        // gives a receiver at (8,1,4) and a transmitter at (9,1,2).
        h.setBlock(radarPos, block("create_radar", "plane_radar"));

        // по приёмнику и передатчику с каждой из четырёх сторон радара
        for (Direction d : Direction.Plane.HORIZONTAL) {
            radio(h, radarPos.relative(d, 4), 0, false);
            radio(h, radarPos.relative(d, 6).relative(d.getClockWise()), 1, true);
        }

        h.succeedWhen(() -> {
            // succeedWhen repeats until both marks are present. The receiver match also compares
            // colour, masking off the alpha byte with 0x00FFFFFF because RECEIVER_COLOR is
            // compared as plain RGB; the transmitter match checks only the type.
            var tracks = ((IRadar) h.getBlockEntity(radarPos)).getTracks();
            // приёмник отмечается оранжевым
            boolean rx = tracks.stream().anyMatch(t -> t.entityType()
                    .equals(RadioRadarMarks.RECEIVER)
                    && (t.getColor().getRGB() & 0x00FFFFFF) == RadioRadarMarks.RECEIVER_COLOR);
            boolean tx = tracks.stream().anyMatch(t -> t.entityType()
                    .equals(RadioRadarMarks.TRANSMITTER));
            // On failure the message lists every track as type plus hex colour, alpha included.
            h.assertTrue(rx, "На радаре должна быть оранжевая отметка приёмника, цели: "
                    + tracks.stream().map(t -> t.entityType() + "#" + Integer.toHexString(t.getColor().getRGB()))
                            .toList());
            h.assertTrue(tx, "На радаре должна быть отметка передатчика");
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 20)
    public static void allRecipesLoad(GameTestHelper h) {
        // Checks that each of the 13 listed ids in the mod's namespace has a recipe in the recipe
        // manager; ingredients and results are not checked.
        RecipeManager rm = h.getLevel().getRecipeManager();
        for (String n : new String[]{"speaker", "microphone", "home_phone", "payphone", "service_phone",
                "radio", "radio_station", "radio_speaker", "microphone_stand",
                "walkie_talkie", "radio_headset", "megaphone", "hand_microphone"}) {
            h.assertTrue(rm.byKey(CreateConnection.id(n)).isPresent(), "Нет рецепта " + n);
        }
        h.succeed();
    }

    @GameTest(template = EMPTY, timeoutTicks = 40)
    public static void villagerUnreachableWhenCannotAnswer(GameTestHelper h) {
        // A jobless villager bound to the lectern beside a service phone must make calls come back
        // as unreachable. As a level-1 librarian the same villager passes canAnswer, but not while
        // asleep, and with the villager gone a call is still refused.
        BlockPos service = new BlockPos(4, 1, 4);
        BlockPos lectern = new BlockPos(5, 1, 4);
        h.setBlock(service, TBlocks.SERVICE_PHONE.get());
        h.setBlock(lectern, Blocks.LECTERN);

        ServerLevel level = h.getLevel();
        var villager = h.spawnWithNoFreeWill(EntityType.VILLAGER, new BlockPos(4, 1, 6));
        villager.setVillagerData(villager.getVillagerData()
                .setProfession(VillagerProfession.NONE));
        villager.getBrain().setMemory(MemoryModuleType.JOB_SITE,
                GlobalPos.of(level.dimension(), h.absolutePos(lectern)));

        ServerPlayer caller = fakePlayer(h, "villager_caller");
        // onCall is invoked on the block itself with the same block entity as both phone
        // arguments, without CallManager or line tracing.
        var block = TBlocks.SERVICE_PHONE.get();
        var phoneBe = (TelephoneBlockEntity) h.getBlockEntity(service);

        // житель без профессии не отвечает
        Component refused = block.onCall(caller, phoneBe, phoneBe);
        // Both sides are rendered to strings, so the match holds however the translation resolves
        // on this server.
        h.assertTrue(refused != null && refused.getString()
                        .equals(Component.translatable("create_connection.msg.unreachable").getString()),
                "Житель без профессии — «Абонент недоступен», а не " + (refused == null ? "ответ" : refused.getString()));

        // с профессией житель может ответить
        villager.setVillagerData(villager.getVillagerData()
                .setProfession(VillagerProfession.LIBRARIAN).setLevel(1));
        // The profession change sets level 1 too, and the check goes to canAnswer directly rather
        // than through onCall.
        h.assertTrue(ServicePhoneBlock.canAnswer(villager),
                "Библиотекарь с товарами может ответить");

        // спящий житель не отвечает
        villager.startSleeping(h.absolutePos(new BlockPos(4, 1, 6)));
        // canAnswer must be false while sleeping; sleep is ended before the villager is discarded.
        h.assertFalse(ServicePhoneBlock.canAnswer(villager), "Спящий житель не отвечает");
        villager.stopSleeping();
        villager.discard();
        // Only a non-null reply is required here, not the exact unreachable text.
        h.assertTrue(block.onCall(caller, phoneBe, phoneBe) != null,
                "Без жителя и кладовщика — абонент недоступен");
        h.succeed();
    }

    @GameTest(template = EMPTY, timeoutTicks = 120)
    public static void radioSoundsTriggerSculkAndVillagers(GameTestHelper h) {
        // вибрации у передатчика доходят до скалк-сенсора у приёмника,
        // а звук из динамика слышат жители
        BlockPos tx = new BlockPos(1, 1, 1);
        // Transmitter at (1,1,1) and receiver at (14,1,14), both on 9, about 18.4 blocks apart.
        // The vibration is raised about 16.4 blocks from the sensor, beyond the vanilla sculk
        // range of 8, so it can only arrive through the radio.
        BlockPos rx = new BlockPos(14, 1, 14);
        BlockPos sculk = new BlockPos(14, 1, 12);
        radio(h, tx, 9, true);
        radio(h, rx, 9, false);
        h.setBlock(tx.east(), Blocks.REDSTONE_BLOCK); // передатчик включён
        h.setBlock(sculk, Blocks.SCULK_SENSOR);

        ServerLevel level = h.getLevel();
        // The villager stands two blocks from the receiver, where the relayed bell is sounded.
        var villager = h.spawnWithNoFreeWill(EntityType.VILLAGER, new BlockPos(12, 1, 14));

        // Ten idle ticks pass before the event. The bell step calls SoundReactions.onRelayedSound
        // at the receiver's centre directly rather than playing audio, and the villager must then
        // hold a HEARD_BELL_TIME memory.
        h.startSequence()
                .thenIdle(10)
                .thenExecute(() -> {
                    // BLOCK_PLACE is emitted with no entity or state in its context, one block
                    // from the transmitter.
                    level.gameEvent(GameEvent.BLOCK_PLACE,
                            h.absoluteVec(new Vec3(1.5, 1.5, 2.5)),
                            GameEvent.Context.of(null, null));
                })
                .thenWaitUntil(() -> h.assertTrue(
                        SculkSensorBlock.getPhase(h.getBlockState(sculk))
                                != SculkSensorPhase.INACTIVE,
                        "Скалк-сенсор у принимающего радио должен уловить вибрацию из эфира"))
                .thenExecute(() -> {
                    // колокол, прозвучавший из динамика приёмника
                    SoundReactions.onRelayedSound(level,
                            h.absoluteVec(rx.getCenter()),
                            BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.BELL_BLOCK));
                })
                .thenExecute(() -> h.assertTrue(
                        villager.getBrain().hasMemoryValue(MemoryModuleType.HEARD_BELL_TIME),
                        "Житель должен услышать колокол из динамика"))
                .thenSucceed();
    }

    @GameTest(template = EMPTY, timeoutTicks = 20)
    public static void megaphoneOnSpeaker(GameTestHelper h) {
        // мегафон надевается на динамик и снимается шифтом
        BlockPos pos = new BlockPos(4, 1, 4);
        // The speaker stands alone, unpowered; the megaphone is fitted with useItemOn and taken
        // back by a shift use with an empty hand, both on the block state directly.
        h.setBlock(pos, TBlocks.RADIO_SPEAKER.get());
        ServerPlayer player = fakePlayer(h, "megaphone_user");
        BlockPos abs = h.absolutePos(pos);
        var hit = new BlockHitResult(Vec3.atCenterOf(abs), Direction.UP, abs, false);

        ItemStack mega = new ItemStack(TItems.MEGAPHONE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, mega);
        h.getLevel().getBlockState(abs).useItemOn(mega, h.getLevel(), player, InteractionHand.MAIN_HAND, hit);
        h.assertBlockProperty(pos, RadioAudioBlock.MEGAPHONE, true);
        // The one-item stack moves onto the speaker completely.
        h.assertTrue(mega.isEmpty(), "Мегафон надет на динамик");

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(true);
        h.getLevel().getBlockState(abs).useWithoutItem(h.getLevel(), player, hit);
        // Shift is cleared before the assertions; a count of 1 shows the megaphone came back to
        // the inventory.
        player.setShiftKeyDown(false);
        h.assertBlockProperty(pos, RadioAudioBlock.MEGAPHONE, false);
        h.assertTrue(player.getInventory().countItem(TItems.MEGAPHONE.get()) == 1,
                "Мегафон вернулся игроку");
        h.succeed();
    }

    @GameTest(template = EMPTY, timeoutTicks = 40)
    public static void microphoneStandActsAsRadioMicrophone(GameTestHelper h) {
        // стойка с ручным микрофоном передаёт на привязанные к нему динамики
        BlockPos speakerPos = new BlockPos(6, 1, 4);
        // Speaker at (6,1,4) with redstone on its east side, stand at (2,1,4). The hand microphone
        // is first linked by using it on the speaker, then that same stack is placed on the stand,
        // so the link stored on the microphone goes with it.
        BlockPos standPos = new BlockPos(2, 1, 4);
        h.setBlock(speakerPos, TBlocks.RADIO_SPEAKER.get());
        h.setBlock(speakerPos.east(), Blocks.REDSTONE_BLOCK);

        h.setBlock(standPos, TBlocks.MICROPHONE_STAND.get());
        ServerPlayer player = fakePlayer(h, "stand_user");

        // микрофон в руку, ПКМ по динамику — подключить
        ItemStack mic = new ItemStack(TItems.HAND_MICROPHONE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, mic);
        BlockPos sAbs = h.absolutePos(speakerPos);
        h.getLevel().getBlockState(sAbs).useItemOn(mic, h.getLevel(), player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(sAbs), Direction.UP, sAbs, false));

        // ставим микрофон на стойку
        BlockPos abs = h.absolutePos(standPos);
        var hit = new BlockHitResult(Vec3.atCenterOf(abs), Direction.UP, abs, false);
        // Placing on the stand empties the held stack, which is why the next check uses isEmpty.
        h.getLevel().getBlockState(abs).useItemOn(mic, h.getLevel(), player, InteractionHand.MAIN_HAND, hit);
        h.assertBlockProperty(standPos, MicrophoneStandBlock.HAS_MIC, true);
        h.assertTrue(mic.isEmpty(), "Микрофон перешёл на стойку");

        // стойка передаёт на привязанный динамик
        MicrophoneStandBlockEntity stand = (MicrophoneStandBlockEntity) h.getBlockEntity(standPos);
        // The router is queried three ticks after placing, not in the placing tick.
        h.runAfterDelay(3, () -> {
            var src = AudioRouter.standSource(stand);
            // Sinks are matched by key: "speaker:" followed by the speaker's absolute BlockPos in
            // its string form.
            h.assertTrue(src != null && src.sinks().stream()
                            .anyMatch(s -> s.key().equals("speaker:" + sAbs)),
                    "Стойка с микрофоном без редстоуна передаёт на подключённый динамик");

            // пустой рукой микрофон снимается, пустая стойка не передаёт
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // An empty-hand use of the stand takes the microphone back into the inventory, after
            // which standSource must be null rather than a source with no sinks.
            h.getLevel().getBlockState(abs).useWithoutItem(h.getLevel(), player, hit);
            h.assertBlockProperty(standPos, MicrophoneStandBlock.HAS_MIC, false);
            h.assertTrue(player.getInventory().countItem(TItems.HAND_MICROPHONE.get()) == 1,
                    "Микрофон вернулся игроку");
            h.assertTrue(AudioRouter.standSource(stand) == null,
                    "Пустая стойка не передаёт");
            h.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 40)
    public static void handMicLinksToSpeaker(GameTestHelper h) {
        // ПКМ ручным микрофоном по динамику привязывает динамик к микрофону
        BlockPos speakerPos = new BlockPos(4, 1, 4);
        // Speaker at (4,1,4), unpowered at first; the player is moved to (2.5,1,2.5), a couple of
        // blocks away.
        h.setBlock(speakerPos, TBlocks.RADIO_SPEAKER.get());
        BlockPos abs = h.absolutePos(speakerPos);
        var hit = new BlockHitResult(Vec3.atCenterOf(abs), Direction.UP, abs, false);

        ServerPlayer player = fakePlayer(h, "hand_mic_user");
        player.setPos(h.absoluteVec(new Vec3(2.5, 1, 2.5)));

        ItemStack mic = new ItemStack(TItems.HAND_MICROPHONE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, mic);
        // The first use on the speaker links it; speakers(mic) then holds exactly one entry at the
        // speaker's absolute position.
        h.getLevel().getBlockState(abs).useItemOn(mic, h.getLevel(), player, InteractionHand.MAIN_HAND, hit);

        var linked = HandMicrophoneItem.speakers(mic);
        h.assertTrue(linked.size() == 1 && linked.get(0).pos().equals(abs),
                "ПКМ по динамику подключает его к микрофону");

        // без редстоуна у динамика источник есть, а динамиков в нём нет
        player.startUsingItem(InteractionHand.MAIN_HAND);
        // While the microphone is held in use and the speaker has no redstone, handMicSource
        // returns a source with an empty sink list, not null.
        var unpowered = AudioRouter.handMicSource(player);
        h.assertTrue(unpowered != null && unpowered.sinks().isEmpty(), "Без редстоуна динамик молчит");

        // с зажатой ПКМ и редстоуном — передача уходит на привязанный динамик
        player.stopUsingItem();
        // Redstone goes on the speaker's east side and the checks wait three ticks after it.
        h.setBlock(speakerPos.east(), Blocks.REDSTONE_BLOCK);
        h.runAfterDelay(3, () -> {
            // When the item is not in use the result is null, so a source exists only while the
            // use is held.
            h.assertTrue(AudioRouter.handMicSource(player) == null,
                    "Без зажатой ПКМ микрофон не передаёт");
            // Use is started and stopped around the single call, leaving the player not using the
            // item.
            player.startUsingItem(InteractionHand.MAIN_HAND);
            var src = AudioRouter.handMicSource(player);
            player.stopUsingItem();
            h.assertTrue(src != null && src.sinks().stream()
                            .anyMatch(s -> s.key().equals("speaker:" + abs)),
                    "С зажатой ПКМ звук идёт на подключённый динамик");

            // повторный ПКМ по тому же динамику — отвязка
            h.getLevel().getBlockState(abs).useItemOn(mic, h.getLevel(), player, InteractionHand.MAIN_HAND, hit);
            // A second use of the same microphone on the same speaker removes the link, leaving
            // the list empty.
            h.assertTrue(HandMicrophoneItem.speakers(mic).isEmpty(),
                    "Повторный ПКМ отключает динамик");
            h.succeed();
        });
    }

    @GameTest(template = EMPTY, timeoutTicks = 80)
    public static void stationWithoutControllerIsOffline(GameTestHelper h) {
        // без контроллера станция не выходит в эфир
        BlockPos st = new BlockPos(4, 1, 4);
        // A station with no controller is checked after 45 ticks: effective range 0 and ONLINE
        // false.
        h.setBlock(st, TBlocks.RADIO_STATION.get());
        h.runAfterDelay(45, () -> {
            RadioStationBlockEntity be = (RadioStationBlockEntity) h.getBlockEntity(st);
            h.assertTrue(be.getEffectiveRange() == 0, "Без контроллера радиус должен быть 0");
            h.assertBlockProperty(st, RadioStationBlock.ONLINE, false);
            h.succeed();
        });
    }
}
