/*
 * Runs the client-side Morse table panel for one block position, always reading that table's block
 * entity fresh through be() rather than caching it. init() centres the panel, builds the text box
 * and the three buttons, and applies the widget state once. Each button only sends a
 * MorseTablePayload to the server, so any change to the table reaches the screen through the block
 * entity. tick() closes the screen when the table or player is gone, out of range or empty, and
 * otherwise re-applies the widget state. render() draws the text, then a dot-and-dash tape built
 * from the current input, a playback cursor and a status line.
 */
package com.dorledor.client;

import com.dorledor.CreateConnection;
import com.dorledor.morse.MorseCode;
import com.dorledor.morse.MorseTableBlockEntity;
import com.dorledor.network.MorseTablePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Morse table panel drawn over a transparent background.
 */
public class MorseTableScreen extends Screen {
    private static final ResourceLocation PANEL =
            CreateConnection.id("textures/gui/morse_table.png");
    public static final int W = 210;
    public static final int H = 156;

    private final BlockPos pos;
    private int left;
    private int top;
    private EditBox inputBox;
    private Button punchButton;
    private Button playButton;
    private Button takeButton;

    public MorseTableScreen(BlockPos pos) {
        super(Component.translatable("block.create_connection.morse_table"));
        this.pos = pos;
    }

    private MorseTableBlockEntity be() {
        Minecraft mc = Minecraft.getInstance();
        // Gives null when there is no client level or the block at pos is no longer a Morse table,
        // for instance after it was broken, so every caller checks for null.
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof MorseTableBlockEntity t ? t : null;
    }

    @Override
    protected void init() {
        // Centres the 210x156 panel; with a 427-wide screen, left = (427 - 210) / 2 = 108.
        left = (this.width - W) / 2;
        top = (this.height - H) / 2;
        MorseTableBlockEntity table = be();
        String initial = table != null ? table.getMessage() : "";
        boolean recorded = table != null && table.isCardRecorded();

        inputBox = new EditBox(this.font, left + 14, top + 38, 182, 16,
                Component.translatable("create_connection.gui.morse_table.hint"));
        inputBox.setMaxLength(48);
        inputBox.setBordered(false);
        inputBox.setTextColor(0xFFF0D080);
        inputBox.setValue(initial);
        // Only a first guess: updateWidgetStates at the end of init sets the final state, which
        // for a card with no paper is inactive.
        inputBox.active = !recorded && table != null && (table.hasPaper() || !table.getCard().isEmpty());
        addRenderableWidget(inputBox);
        // Focus goes to the box only while it can be edited, so typing on a recorded card is not
        // captured.
        if (!recorded) this.setInitialFocus(inputBox);

        punchButton = Button.builder(Component.translatable("create_connection.gui.morse_table.punch"), b -> {
            MorseTableBlockEntity t = be();
            // Checks the state again at click time, since the table may have changed since the
            // last tick refreshed the buttons.
            if (t == null || t.isCardRecorded() || !t.hasPaper()) return;
            String msg = inputBox.getValue().trim();
            // The button is enabled by the encoded text, but the click only tests the trimmed
            // text, so a message of only spaces is never sent.
            if (!msg.isEmpty()) {
                PacketDistributor.sendToServer(new MorseTablePayload(pos, MorseTablePayload.ACTION_PUNCH, msg));
            }
        }).bounds(left + 12, top + 106, 60, 20).build();

        playButton = Button.builder(Component.translatable("create_connection.gui.morse_table.play"), b -> {
            MorseTableBlockEntity t = be();
            if (t == null || !t.isCardRecorded()) return;
            PacketDistributor.sendToServer(new MorseTablePayload(pos, MorseTablePayload.ACTION_PLAY_STOP, ""));
        }).bounds(left + 75, top + 106, 60, 20).build();

        // Sends with no checks of its own; only its active flag, set from whether paper or a card
        // is present, stops it.
        takeButton = Button.builder(Component.translatable("create_connection.gui.morse_table.take"), b ->
                PacketDistributor.sendToServer(new MorseTablePayload(pos, MorseTablePayload.ACTION_TAKE_CARD, ""))
        ).bounds(left + 138, top + 106, 60, 20).build();

        addRenderableWidget(punchButton);
        addRenderableWidget(playButton);
        addRenderableWidget(takeButton);
        updateWidgetStates(table);
    }

    /**
     * Chooses one of three states, with a recorded card first: a locked card that can play, blank
     * paper that can be punched, or nothing usable. The play/stop label and the take button are
     * set in every case.
     */
    private void updateWidgetStates(MorseTableBlockEntity table) {
        if (table == null) return;
        boolean recorded = table.isCardRecorded();
        boolean hasPaper = table.hasPaper();
        boolean hasAny = hasPaper || !table.getCard().isEmpty();
        if (recorded) {
            String cardMsg = table.getMessage();
            // Shows the card's stored message, writing it only when it differs so the box is not
            // rewritten on every tick.
            if (!cardMsg.equals(inputBox.getValue())) inputBox.setValue(cardMsg);
            inputBox.active = false;
            punchButton.active = false;
            playButton.active = true;
        } else if (hasPaper) {
            inputBox.active = true;
            String encoded = MorseCode.encode(inputBox.getValue());
            // Punching needs the text to give some Morse output, so text that MorseCode.encode
            // turns into nothing keeps the button off.
            punchButton.active = !encoded.isEmpty();
            playButton.active = false;
        } else {
            inputBox.active = false;
            punchButton.active = false;
            playButton.active = false;
        }
        playButton.setMessage(Component.translatable(
                table.isPlaying() ? "create_connection.gui.morse_table.stop"
                        : "create_connection.gui.morse_table.play"));
        takeButton.active = hasAny;
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void tick() {
        MorseTableBlockEntity table = be();
        // 64.0 is the squared distance, so the screen closes once the player is more than 8 blocks
        // from the block's centre.
        if (table == null || minecraft.player == null
                || minecraft.player.position().distanceToSqr(pos.getCenter()) > 64.0D
                || (!table.hasPaper() && table.getCard().isEmpty())) {
            this.onClose();
            return;
        }
        updateWidgetStates(table);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        MorseTableBlockEntity table = be();
        // With a recorded card the box cannot be edited, so keys get the default screen handling
        // and Escape closes the screen.
        if (table != null && table.isCardRecorded()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { this.onClose(); return true; }
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        if (inputBox.isFocused()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) { this.onClose(); return true; }
            // Keys the box handles stop here.
            if (inputBox.keyPressed(keyCode, scanCode, modifiers)) return true;
            // Any other key is swallowed while typing so it never reaches the screen's own
            // handling; only Tab passes on for focus moves.
            if (keyCode != GLFW.GLFW_KEY_TAB) return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Replaces the default screen background with the plain transparent overlay, with the
        // panel on it, so both lie beneath the widgets.
        this.renderTransparentBackground(g);
        g.blit(PANEL, left, top, 0.0F, 0.0F, W, H, 256, 256);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render runs first: it draws the backdrop and panel, then the widgets, and the
        // text and tape below go on top.
        super.render(g, mouseX, mouseY, partialTick);

        g.drawString(font, this.title, left + 12, top + 8, 0xFFE8D8B0, false);
        MorseTableBlockEntity table = be();
        boolean recorded = table != null && table.isCardRecorded();
        Component subTitle = Component.translatable(recorded
                ? "create_connection.gui.morse_table.locked"
                : "create_connection.gui.morse_table.hint");
        g.drawString(font, subTitle, left + 12, top + 23, 0xFF3E2718, false);

        String msg = inputBox.getValue();
        String encoded = MorseCode.encode(msg);
        String pretty = MorseCode.formatPretty(encoded);
        int tapeX = left + 16;
        int tapeY = top + 64;
        int tapeW = 176;
        int cx = tapeX;
        // Lays out marks from left to right: a dot is 3 px wide and moves 5, a dash 8 px wide and
        // moves 10, a space moves 4 and '/' moves 6. For ".-" the dot covers 0..3, the dash 5..13,
        // and cx ends 15 px along.
        for (int i = 0; i < encoded.length(); i++) {
            char ch = encoded.charAt(i);
            if (ch == '.') {
                // Stops when the next mark would pass the 176 px tape width, so long messages are
                // cut off and cx marks the end of what was drawn.
                if (cx + 4 > tapeX + tapeW) break;
                g.fill(cx, tapeY + 3, cx + 3, tapeY + 9, 0xFF2B1F18);
                cx += 5;
            } else if (ch == '-') {
                if (cx + 9 > tapeX + tapeW) break;
                g.fill(cx, tapeY + 3, cx + 8, tapeY + 9, 0xFF2B1F18);
                cx += 10;
            } else if (ch == ' ') {
                cx += 4;
            } else if (ch == '/') {
                cx += 6;
            }
        }
        // The check on total ticks keeps the division below from being by zero.
        if (table != null && table.isPlaying() && table.getTotalTicks() > 0) {
            float prog = (float) table.getPlayTick() / table.getTotalTicks();
            // Scales progress over the drawn tape length, never less than 8 px; with 60 px drawn
            // and tick 30 of 120, prog is 0.25 and the cursor sits 15 px in.
            int px = tapeX + Math.round(prog * Math.max(8, cx - tapeX));
            g.fill(px, top + 61, px + 2, top + 97, 0xFFD94836);
        }

        // Shows a dash when there is nothing to encode, and clips the formatted code to the tape
        // width.
        String sub = font.plainSubstrByWidth(pretty.isEmpty() ? "—" : pretty, tapeW);
        g.drawString(font, sub, left + 16, top + 84, 0xFF3E2718, false);
        int statusColor = 0xFFD0C0A0;
        Component status;
        // Priority is playing, then recorded card, then paper, then empty; with no table the
        // status is left blank.
        if (table != null) {
            if (table.isPlaying()) {
                status = Component.translatable("create_connection.gui.morse_table.status_playing");
                statusColor = 0xFF70DF90;
            } else if (recorded) {
                status = Component.translatable("create_connection.gui.morse_table.status_card");
                statusColor = 0xFFF0D070;
            } else if (table.hasPaper()) {
                status = Component.translatable("create_connection.gui.morse_table.status_paper");
            } else {
                status = Component.translatable("create_connection.gui.morse_table.status_empty");
                statusColor = 0xFFE07060;
            }
        } else {
            status = Component.empty();
        }
        g.drawString(font, status, left + 14, top + 135, statusColor, false);
    }
}
