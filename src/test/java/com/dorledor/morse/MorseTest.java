/*
 * Covers the Morse signaler key, the Morse table screen and block entity, the punch card tooltip,
 * and the text-to-Morse and timeline rules. Every placed block is recorded in `placed` so that
 * `cleanUp` can remove it. `aimAt` and `pressUse` simulate the client's crosshair and use key, and
 * `click` presses a screen widget by its child index. Timing checks read `MorseCode.toTimeline` as
 * a string of 1 (tone on) and 0 (tone off), one character per tick.
 */
package com.dorledor.morse;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.ModTestBase;
import com.dorledor.client.MorseTableScreen;
import com.dorledor.network.MorseSignalerPayload;
import com.dorledor.network.MorseTablePayload;
import com.dorledor.network.RelaySoundPayload;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Morse key, the Morse table, the punch card tooltip and the Morse encoding rules. */
class MorseTest extends ModTestBase {
    /**
     * The key and the table are 100 blocks apart, so radios placed near the key are nowhere near
     * the table.
     */
    private static final BlockPos KEY = new BlockPos(500, 1, 40000), TABLE = new BlockPos(600, 1, 40000);
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * The list is shared between `set` and `cleanUp`.
     */
    private final List<BlockPos> placed = new ArrayList<>();

    @BeforeEach
    void emptyHands() {
        player().stopUsingItem();
        player().getInventory().clearContent();
    }

    @AfterEach
    void cleanUp() {
        // The use key is released first, so a failed test cannot leave it held for the next one.
        mc.options.keyUse.setDown(false);
        mc.setScreen(null);
        mc.hitResult = null;
        placed.forEach(p -> level().setBlockAndUpdate(p, Blocks.AIR.defaultBlockState()));
        player().getInventory().clearContent();
        tick(1);
    }

    private void set(BlockPos pos, BlockState state) {
        // The position is recorded before placing, so cleanup also covers a placement that fails
        // partway.
        placed.add(pos);
        level().setBlockAndUpdate(pos, state);
    }

    private RadioBlockEntity radio(BlockPos pos, boolean transmit) {
        set(pos, TBlocks.RADIO.get().defaultBlockState());
        RadioBlockEntity be = (RadioBlockEntity) level().getBlockEntity(pos);
        // Tune 11; the flag chooses transmitter or receiver.
        be.configure(11, transmit);
        return be;
    }

    /** The host player aims at pos from two blocks away, as the client's crosshair would. */
    private void aimAt(BlockPos pos) {
        mc.setScreen(null);
        while (mc.options.keyUse.consumeClick()) ;
        player().setShiftKeyDown(false);
        // The player stands two blocks south, inside reach, while the hit result points at the
        // block's top face.
        player().setPos(Vec3.atBottomCenterOf(pos.offset(0, 0, 2)));
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    private void pressUse() {
        mc.options.keyUse.setDown(true);
        tick(1);
        mc.options.keyUse.setDown(false);
    }

    private static boolean click(Screen screen, int widget) {
        // Widgets are picked by their index in `children()` and pressed one pixel inside their
        // top-left corner.
        AbstractWidget w = screen.children().get(widget);
        return screen.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
    }

    private static String ticks(String text) {
        StringBuilder b = new StringBuilder();
        // One boolean per tick becomes '1' or '0', so the timing rules read as text.
        for (boolean on : MorseCode.toTimeline(text)) b.append(on ? '1' : '0');
        return b.toString();
    }

    private static List<String> tooltip(ItemStack card) {
        List<Component> lines = new ArrayList<>();
        // The tooltip is built with an empty context and the normal flag, and read back as plain
        // strings.
        card.getItem().appendHoverText(card, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void heldKeySendsPulsesAndPutsNearbyRadioOnAir() {
        set(KEY, TBlocks.MORSE_SIGNALER.get().defaultBlockState());
        // A transmitter 3 blocks east of the key and a receiver 12 blocks east.
        radio(KEY.offset(3, 0, 0), true);
        RadioBlockEntity rx = radio(KEY.offset(12, 0, 0), false);
        aimAt(KEY);
        // The player then moves to 6 blocks east. The hit result set by `aimAt` still targets the
        // key.
        player().setPos(Vec3.atBottomCenterOf(KEY.offset(6, 0, 0)));
        // A few ticks let the radios settle before the log is cleared.
        tick(5);
        PacketDistributor.LOG.clear();

        mc.options.keyUse.setDown(true);
        for (int i = 0; i < 12; i++) { // longer than the signaler's 8-tick release: the held key is re-sent
            tick(1);
            assertTrue(level().getBlockState(KEY).getValue(MorseSignalerBlock.ACTIVE), "tick " + i);
        }
        // While held, the key powers the block above it at full strength 15, and the receiver
        // outputs 15 too.
        assertEquals(15, level().getBestNeighborSignal(KEY.above()));
        assertEquals(15, rx.getOutputSignal());
        // The client sent at least one press packet for this key to the server.
        assertTrue(PacketDistributor.LOG.stream().anyMatch(s -> s.toServer()
                && s.payload() instanceof MorseSignalerPayload p && p.pos().equals(KEY) && p.active()));
        // A tone relay was delivered at the receiver's x, so the tone carried over the radio.
        assertTrue(PacketDistributor.LOG.stream().anyMatch(s -> s.delivered()
                && s.payload() instanceof RelaySoundPayload p && p.sound().value().getLocation().getPath().equals("morse.tone")
                && p.x() == rx.getBlockPos().getCenter().x), "the tone is on air at the receiver");

        mc.options.keyUse.setDown(false);
        // One tick after release, the signal is gone and the last packet reports the key as
        // released.
        tick(1);
        assertFalse(level().getBlockState(KEY).getValue(MorseSignalerBlock.ACTIVE));
        assertEquals(0, level().getBestNeighborSignal(KEY.above()));
        assertTrue(PacketDistributor.LOG.get(PacketDistributor.LOG.size() - 1).payload() instanceof MorseSignalerPayload p && !p.active());
    }

    @Test
    void tableLoadsPaperPunchesPlaysAndGivesTheCardBack() {
        set(TABLE, TBlocks.MORSE_TABLE.get().defaultBlockState());
        MorseTableBlockEntity table = (MorseTableBlockEntity) level().getBlockEntity(TABLE);
        // Two sheets, so the count can show that loading takes exactly one.
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.PAPER, 2));
        aimAt(TABLE);
        pressUse();
        assertTrue(table.hasPaper());
        assertEquals(1, player().getMainHandItem().getCount());
        Screen screen = assertInstanceOf(MorseTableScreen.class, mc.screen);
        GuiGraphics frame = new GuiGraphics();
        screen.render(frame, 0, 0, 0);
        // One gradient fill per frame.
        assertEquals(1, frame.gradientFills, "one overlay a frame, beneath the text");

        "SOS".chars().forEach(c -> screen.charTyped((char) c, 0));
        tick(1);
        // Widget 1 punches, widget 2 toggles play and stop, and widget 3 takes the card.
        assertTrue(click(screen, 1), "punch");
        assertEquals("SOS", PunchCardItem.getMessage(table.getCard()));
        // Punching uses up the paper.
        assertFalse(table.hasPaper());

        tick(1);
        assertTrue(click(screen, 2), "play");
        assertTrue(level().getBlockState(TABLE).getValue(MorseTableBlock.PLAYING));
        // One tick into playback, the table powers the block above at 15.
        tick(1);
        assertEquals(15, level().getBestNeighborSignal(TABLE.above()));
        // The second press on widget 2 stops playback, and the signal drops to 0.
        assertTrue(click(screen, 2), "stop");
        assertFalse(table.isPlaying());
        assertEquals(0, level().getBestNeighborSignal(TABLE.above()));

        assertTrue(click(screen, 3), "take");
        assertFalse(level().getBlockState(TABLE).getValue(MorseTableBlock.HAS_CARD));
        // The taken card is found anywhere in the main inventory, not only in the hand.
        ItemStack card = player().getInventory().items.stream()
                .filter(s -> s.is(TItems.PUNCH_CARD.get())).findFirst().orElseThrow();
        assertEquals("SOS", PunchCardItem.getMessage(card));
        tick(1);
        // Once the table is empty, the screen closes itself on the next tick.
        assertNull(mc.screen, "the screen closes on an empty table");
    }

    @Test
    void tableRefusesWhatItCannotPunchOrPlay() {
        set(TABLE, TBlocks.MORSE_TABLE.get().defaultBlockState());
        MorseTableBlockEntity table = (MorseTableBlockEntity) level().getBlockEntity(TABLE);
        aimAt(TABLE);
        var sp = player();
        // The action is called directly on the block entity, skipping the screen.
        table.handleAction(sp, MorseTablePayload.ACTION_PUNCH, "SOS");
        assertTrue(table.getCard().isEmpty(), "nothing to punch on an empty table");

        // Paper is set directly, so no item is needed.
        table.setPaper(true);
        table.handleAction(sp, MorseTablePayload.ACTION_PLAY_STOP, "");
        assertFalse(table.isPlaying(), "blank paper does not play");
        table.handleAction(sp, MorseTablePayload.ACTION_PUNCH, "#~^");
        assertTrue(table.getCard().isEmpty(), "text without Morse is not punched");
        // Leading spaces are trimmed and 60 E's are cut to 48.
        table.handleAction(sp, MorseTablePayload.ACTION_PUNCH, "  " + "E".repeat(60));
        assertEquals("E".repeat(48), PunchCardItem.getMessage(table.getCard()), "trimmed, cut at 48");
        table.handleAction(sp, MorseTablePayload.ACTION_PUNCH, "SOS");
        assertEquals("E".repeat(48), PunchCardItem.getMessage(table.getCard()), "a punched card is not punched again");

        // a punched card put in plays to its end, then stops by itself
        table.handleAction(sp, MorseTablePayload.ACTION_TAKE_CARD, "");
        player().getInventory().clearContent();
        // A stack of two shows that inserting a card takes just one.
        ItemStack card = new ItemStack(TItems.PUNCH_CARD.get(), 2);
        PunchCardItem.setMessage(card, "E");
        player().setItemInHand(InteractionHand.MAIN_HAND, card);
        pressUse();
        assertEquals(1, card.getCount());
        assertEquals("E", PunchCardItem.getMessage(table.getCard()));
        table.handleAction(sp, MorseTablePayload.ACTION_PLAY_STOP, "");
        // "E" is the timeline "11": after two ticks of play the tone is on; on the third tick it
        // is off and playback has ended.
        tick(2);
        assertTrue(table.isToneOn());
        tick(1);
        assertFalse(table.isToneOn());
        assertFalse(table.isPlaying(), "\"E\" lasts two ticks");
    }

    @Test
    void punchCardTooltipShowsMessageAndMorse() {
        ItemStack card = new ItemStack(TItems.PUNCH_CARD.get());
        assertEquals(List.of("Blank"), tooltip(card));
        // The message is trimmed for display and followed by its Morse in the pretty symbols.
        PunchCardItem.setMessage(card, "  SOS ");
        assertEquals(List.of("Message: SOS", "Morse: ··· −−− ···"), tooltip(card));
        PunchCardItem.setMessage(card, "#");
        // A message with no encodable character gets no Morse line.
        assertEquals(List.of("Message: #"), tooltip(card));
    }

    @Test
    void encodesLettersDigitsWordsAndSkipsUnknown() {
        assertEquals("... --- ...", MorseCode.encode("SOS"));
        assertEquals("... --- ...", MorseCode.encode("sOs"));
        // Case is ignored, runs of whitespace (tabs included) split words, and words are joined by
        // " / ". Outer whitespace adds nothing.
        assertEquals("... --- ... / .- - / ----.", MorseCode.encode("  SOS at\t9 "));
        assertEquals("... --- ...", MorseCode.encode("S#O~S"));
        // A word made only of unknown characters is dropped, so it adds no extra separator.
        assertEquals("... / .", MorseCode.encode("S ### E"));
        // Text with nothing encodable, and the empty string, both encode to an empty string.
        assertEquals("", MorseCode.encode("#~ ^"));
        assertEquals("", MorseCode.encode(""));
        // ". 0" encodes to ".-.-.- / -----", and `formatPretty` swaps '.' for '·' and '-' for '−'.
        assertEquals("·−·−·− / −−−−−", MorseCode.formatPretty(MorseCode.encode(". 0")));
        assertEquals("", MorseCode.formatPretty(""));
    }

    @Test
    void timelineDotDashAndGaps() {
        // The tick units are: a dot is 2 ticks on, a dash 6 on, the gap inside a letter 2 off,
        // between letters 6 off and between words 14 off. A dropped unknown word leaves "E # E"
        // equal to "E E".
        assertEquals("11", ticks("E"));
        assertEquals("111111", ticks("T"));
        assertEquals("110011", ticks("I"));
        assertEquals("11" + "000000" + "11", ticks("EE"));
        assertEquals("11" + "0".repeat(14) + "11", ticks("E E"));
        assertEquals("11" + "0".repeat(14) + "11", ticks("E # E"));
        assertEquals("", ticks("#"));
    }
}
