package com.dorledor.client;

import com.dorledor.CreateConnection;
import com.dorledor.network.PhoneActionPayload;
import com.dorledor.network.PhoneStatePayload;
import com.dorledor.phone.CallManager;
import com.dorledor.phone.PhoneKind;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The rotary telephone screen. Left-click the holes to dial (or use the number keys); the number
 * line at the top can be clicked to edit this phone's own number.
 */
public class PhoneScreen extends Screen {

    private static final ResourceLocation PANEL = CreateConnection.id("textures/gui/phone_panel.png");
    private static final ResourceLocation PLATE = CreateConnection.id("textures/gui/dial_plate.png");
    private static final ResourceLocation WHEEL = CreateConnection.id("textures/gui/dial_wheel.png");
    private static final ResourceLocation STOP = CreateConnection.id("textures/gui/finger_stop.png");
    private static final ResourceLocation HIGHLIGHT = CreateConnection.id("textures/gui/hole_highlight.png");

    // ── layout (all in a fixed 180×192 panel) ───────────────────────────────
    private static final int W = 180;
    private static final int H = 192;
    private static final int DIAL_CX = 90;
    private static final int DIAL_CY = 120;
    private static final int DIAL_SIZE = 112;
    private static final int HOLE_RING = 40;          // hole center radius from the dial center
    private static final int HOLE_RADIUS = 8;
    private static final float STOP_ANGLE = 135f;     // finger stop is at lower-right, convention: 0 = up, CW +
    private static final float FORWARD_SPEED = 600f;  // deg/s — winding the dial forward
    private static final float RETURN_SPEED = 330f;   // deg/s — the spring snapping it back
    private static final int NUMBER_LENGTH = 5;

    private final StringBuilder dialed = new StringBuilder();
    private PhoneStatePayload state;
    private int left;
    private int top;
    /** Digit currently being animated (-1 when idle). */
    private int animDigit = -1;
    private float angle;          // current visual angle of the wheel
    private float targetAngle;    // release point for the current hole
    private boolean returning;
    private long lastFrameNanos;
    private Button speakerButton;

    public PhoneScreen(PhoneStatePayload state) {
        super(Component.translatable("create_connection.gui.phone"));
        this.state = state;
    }

    public BlockPos getPos() { return state.pos(); }

    private PhoneKind kind() {
        // An index past the end falls back to the last constant.
        return PhoneKind.values()[Math.min(state.kind(), PhoneKind.values().length - 1)];
    }

    private CallManager.Status status() {
        return CallManager.Status.values()[Math.min(state.status(), CallManager.Status.values().length - 1)];
    }

    // ── geometry helpers ────────────────────────────────────────────────────

    /** Angle (clockwise from up) of a digit hole. */
    private static float holeAngle(int digit) {
        // Digit 0 takes the last hole, after 9, as on a real rotary dial.
        int k = digit == 0 ? 10 : digit;
        // The trailing +360 and second % keep the result in [0, 360), since Java's % can return a
        // negative value. Digit 1 gives 135 - 60 = 75; digit 0 gives 135 - 330 = -195, which
        // becomes 165.
        return ((STOP_ANGLE - (30 + 30 * k)) % 360f + 360f) % 360f;
    }

    /** How far the wheel rotates clockwise to reach this hole's finger stop. */
    private static float travel(int digit) {
        int k = digit == 0 ? 10 : digit;
        // Turning clockwise by this amount brings the hole onto STOP_ANGLE. Digit 1 turns 60°,
        // from 75° to 135°; digit 0 turns the most, 330°.
        return 30 + 30 * k;
    }

    /**
     * Screen x of the hole center. Sine is used because angles run clockwise from up: angle 90
     * gives +HOLE_RING to the right.
     */
    private int holeX(int digit) {
        return left + DIAL_CX + Math.round(HOLE_RING * (float) Math.sin(Math.toRadians(holeAngle(digit))));
    }

    private int holeY(int digit) {
        // Screen y is subtracted because screen y grows downward. At angle 0 the hole sits
        // HOLE_RING pixels above the center.
        return top + DIAL_CY - Math.round(HOLE_RING * (float) Math.cos(Math.toRadians(holeAngle(digit))));
    }

    private int hoveredHole(double mx, double my) {
        for (int d = 0; d <= 9; d++) {
            double dx = mx - holeX(d);
            double dy = my - holeY(d);
            if (dx * dx + dy * dy <= HOLE_RADIUS * HOLE_RADIUS) return d;
        }
        return -1;
    }

    // ── lifecycle ───────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // This re-centers the fixed panel each time init runs, including after a resize.
        left = (width - W) / 2;
        top = (height - H) / 2;
        lastFrameNanos = System.nanoTime();
        // Only kinds with a speaker get the switch (CallManager ignores it elsewhere); the label is
        // green while speaker mode is on.
        if (kind().hasSpeaker)
            speakerButton = addRenderableWidget(Button.builder(speakerLabel(), b -> send(PhoneActionPayload.TOGGLE_SPEAKER, ""))
                    .bounds(left + W - 54, top + H - 20, 50, 16).build());
    }

    private Component speakerLabel() {
        return Component.translatable("create_connection.gui.speaker")
                .withStyle(state.speaker() ? ChatFormatting.GREEN : ChatFormatting.GRAY);
    }

    /**
     * State push from the server. Clears the number buffer when a call ends and stops number
     * editing once it is no longer allowed.
     */
    public void update(PhoneStatePayload newState) {
        CallManager.Status before = status();
        this.state = newState;
        // The dialed buffer clears only on the transition into IDLE, not on every push while idle.
        if (status() == CallManager.Status.IDLE && before != CallManager.Status.IDLE) {
            dialed.setLength(0);
        }
        if (!state.canEdit()) {
            editingNumber = false;
        }
        if (speakerButton != null) speakerButton.setMessage(speakerLabel());
    }

    private boolean editingNumber;
    private final StringBuilder numberInput = new StringBuilder();

    private static final int NUM_X0 = 15;
    private static final int NUM_X1 = 164;
    private static final int NUM_Y0 = 13;
    private static final int NUM_Y1 = 26;

    private boolean overNumberLine(double mx, double my) {
        return mx >= left + NUM_X0 && mx < left + NUM_X1
                && my >= top + NUM_Y0 && my < top + NUM_Y1;
    }

    // ── dial animation ──────────────────────────────────────────────────────

    private void tickDial() {
        long now = System.nanoTime();
        // The step is capped at 0.1 s so a long stall makes the wheel advance only a little
        // instead of jumping.
        float dt = Math.min(0.1f, (now - lastFrameNanos) / 1_000_000_000f);
        // This updates before the idle check so the next dial starts from a fresh timestamp, not
        // from the last dial.
        lastFrameNanos = now;

        if (animDigit < 0) return;

        if (!returning) {
            // Clamping to targetAngle lets the >= test below fire exactly at the stop.
            angle = Math.min(targetAngle, angle + FORWARD_SPEED * dt);
            if (angle >= targetAngle) {
                returning = true;
                click(0.7f); // releasing the finger at the stop
            }
        } else {
            angle = Math.max(0f, angle - RETURN_SPEED * dt);
            if (angle <= 0f) {
                int d = animDigit;
                // The animation state is reset before onDigitDialed, so a new dial can start as
                // soon as this digit is recorded.
                animDigit = -1;
                returning = false;
                onDigitDialed(d);
            }
        }
    }

    private void startDial(int digit) {
        if (animDigit >= 0) return;                       // already winding

        // ANSWER is the same action Enter and clicks on the dial send while a call rings in.
        if (status() == CallManager.Status.RINGING_IN) {  // dialing a digit while ringing acts like Enter
            send(PhoneActionPayload.ANSWER, "");
            return;
        }
        // New digits start only on an idle phone whose kind can dial.
        if (status() != CallManager.Status.IDLE || !kind().canDial) return;

        animDigit = digit;
        targetAngle = travel(digit);
        returning = false;
        click(1.2f); // start winding
    }

    private void onDigitDialed(int digit) {
        dialed.append(digit);
        // Digits pile up until NUMBER_LENGTH are in. The full number then goes out as DIAL and
        // the buffer empties for the next number.
        if (dialed.length() < NUMBER_LENGTH) return;
        send(PhoneActionPayload.DIAL, dialed.toString());
        dialed.setLength(0);
    }

    private void startEditingNumber() {
        editingNumber = true;
        numberInput.setLength(0);
        click(1.0f);
    }

    private void commitNumber() {
        // Only a full number or an empty entry is sent. A partial entry is ignored and editing
        // stays open.
        if (numberInput.length() == NUMBER_LENGTH || numberInput.isEmpty()) {
            send(PhoneActionPayload.SET_NUMBER, numberInput.toString());
            editingNumber = false;
            click(1.1f);
        }
    }

    // ── input ───────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0) {
            if (overNumberLine(mx, my) && state.canEdit()) {
                if (!editingNumber) startEditingNumber();
                return true;
            }
            // A click elsewhere while editing only cancels the edit. It is consumed so it doesn't
            // also dial.
            if (editingNumber) {
                editingNumber = false;
                return true;
            }
            if (animDigit < 0) {
                int hole = hoveredHole(mx, my);
                if (hole >= 0) {
                    startDial(hole);
                    return true;
                }
                // clicking anywhere on the dial while a call rings in
                double dx = mx - (left + DIAL_CX);
                double dy = my - (top + DIAL_CY);
                // A radius of DIAL_SIZE / 2 covers the whole dial plate.
                if (status() == CallManager.Status.RINGING_IN && dx * dx + dy * dy <= (DIAL_SIZE / 2) * (DIAL_SIZE / 2)) {
                    send(PhoneActionPayload.ANSWER, "");
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Top-row 0-9 or numpad keys translate to digits
        int digit = -1;
        if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
            digit = keyCode - GLFW.GLFW_KEY_0;
        } else if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
            digit = keyCode - GLFW.GLFW_KEY_KP_0;
        }

        // Every key is consumed while editing. This includes Escape, which cancels the edit here
        // instead of closing the screen.
        if (editingNumber) {
            if (digit >= 0) {
                if (numberInput.length() < NUMBER_LENGTH) numberInput.append(digit);
                // Typing the fifth digit commits right away without Enter.
                if (numberInput.length() == NUMBER_LENGTH) commitNumber();
            } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!numberInput.isEmpty()) numberInput.setLength(numberInput.length() - 1);
            } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                commitNumber();
            } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                editingNumber = false;
            }
            return true;
        }

        // Left shift ends the current call, or clears the dialed digits when idle.
        if (keyCode == GLFW.GLFW_KEY_LEFT_SHIFT) {
            // HANGUP goes out whenever the phone isn't idle.
            if (status() != CallManager.Status.IDLE) send(PhoneActionPayload.HANGUP, "");
            else dialed.setLength(0);
            click(0.6f);
            return true;
        }
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
                && status() == CallManager.Status.RINGING_IN) {
            send(PhoneActionPayload.ANSWER, "");
            return true;
        }
        if (digit >= 0) {
            startDial(digit);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void click(float pitch) {
        // minecraft stays null until the screen has been initialized.
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.WOODEN_BUTTON_CLICK_ON, pitch, 0.35f));
        }
    }

    private void send(int action, String arg) {
        PacketDistributor.sendToServer(new PhoneActionPayload(state.pos(), action, arg));
    }

    // ── rendering ───────────────────────────────────────────────────────────

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        g.blit(PANEL, left, top, 0, 0, W, H, 256, 256);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The wheel advances before drawing so this frame shows the current angle.
        tickDial();
        super.render(g, mouseX, mouseY, partialTick);

        renderDisplay(g, mouseX, mouseY);

        // dial plate, then the wheel spinning on top, then static bits
        g.blit(PLATE, left + DIAL_CX - DIAL_SIZE / 2, top + DIAL_CY - DIAL_SIZE / 2, 0, 0, DIAL_SIZE, DIAL_SIZE, 128, 128);

        // digit labels at the hole positions, drawn before the wheel
        for (int d = 0; d <= 9; d++) {
            String s = Integer.toString(d);
            g.drawString(font, s, holeX(d) - font.width(s) / 2 + 1, holeY(d) - 3, 0xFF3A2A18, false);
        }

        // the spinning dial wheel
        var pose = g.pose();
        pose.pushPose();
        pose.translate(left + DIAL_CX, top + DIAL_CY, 0);
        // A positive Z rotation turns clockwise on screen, because screen y points down. This
        // matches the angle convention of holeAngle.
        pose.mulPose(Axis.ZP.rotationDegrees(angle));
        g.blit(WHEEL, -DIAL_SIZE / 2, -DIAL_SIZE / 2, 0, 0, DIAL_SIZE, DIAL_SIZE, 128, 128);
        pose.popPose();

        // finger stop, just outside the hole ring
        double sa = Math.toRadians(STOP_ANGLE + 4);
        // The stop sits 50 px out (DIAL_SIZE/2 - 6), 4° past STOP_ANGLE. The -8 centers the 16×16
        // sprite on that point.
        int sx = left + DIAL_CX + (int) Math.round((DIAL_SIZE / 2 - 6) * Math.sin(sa)) - 8;
        int sy = top + DIAL_CY - (int) Math.round((DIAL_SIZE / 2 - 6) * Math.cos(sa)) - 8;
        g.blit(STOP, sx, sy, 0, 0, 16, 16, 16, 16);

        // highlight the winding hole (following the wheel) or the hovered one
        if (animDigit >= 0) {
            // The winding hole moves with the wheel, so its drawn angle is its rest angle plus the
            // current rotation.
            double a = Math.toRadians(holeAngle(animDigit) + angle);
            drawHighlight(g, left + DIAL_CX + (int) Math.round(HOLE_RING * Math.sin(a)),
                    top + DIAL_CY - (int) Math.round(HOLE_RING * Math.cos(a)));
        } else if (!editingNumber && kind().canDial) {
            int hovered = hoveredHole(mouseX, mouseY);
            if (hovered >= 0) drawHighlight(g, holeX(hovered), holeY(hovered));
        }

        if (!state.message().getString().isEmpty()) {
            g.drawCenteredString(font, state.message(), width / 2, top - 12, 0xFFFFD27F);
        }
    }

    private void drawHighlight(GuiGraphics g, int cx, int cy) {
        // Blending is on only for the translucent highlight and is turned off again so later draws
        // are unaffected.
        RenderSystem.enableBlend();
        g.blit(HIGHLIGHT, cx - 12, cy - 12, 0, 0, 24, 24, 24, 24);
        RenderSystem.disableBlend();
    }

    private void renderDisplay(GuiGraphics g, int mouseX, int mouseY) {
        int x = left + 18;
        int y = top + 16;
        int x0 = left + NUM_X0;
        int x1 = left + NUM_X1;
        int y0 = top + NUM_Y0;
        int y1 = top + NUM_Y1;

        if (editingNumber) {
            g.fill(x0, y0, x1, y1, 0xFF3A2A18);
            g.fill(x0, y1 - 1, x1, y1, 0xFFE8B34B);
            StringBuilder shown = new StringBuilder(numberInput);
            // The cursor toggles every 400 ms.
            boolean blink = Util.getMillis() / 400 % 2 == 0;
            if (numberInput.length() < NUMBER_LENGTH) shown.append(blink ? '_' : ' ');
            g.drawString(font, Component.translatable("create_connection.gui.my_number_label", shown.toString()), x, y, 0xFFFFD27F, false);
        } else {
            // The edit hover shows only while the dial is at rest.
            if (state.canEdit() && overNumberLine(mouseX, mouseY) && animDigit < 0) {
                g.fill(x0, y0, x1, y1, 0x40E8B34B);
                g.fill(x0, y1 - 1, x1, y1, 0xFFC88E33);
            }
            if (kind() == PhoneKind.PAYPHONE) {
                g.drawString(font, Component.translatable("create_connection.gui.payphone_label"), x, y, 0xFFB98A48, false);
            } else {
                String own = state.number().isEmpty() ? "-----" : state.number();
                g.drawString(font, Component.translatable("create_connection.gui.my_number_label", own), x, y, 0xFFB98A48, false);
            }
        }
        g.drawString(font, statusLine(), x, y + 12, state.powered() ? 0xFF9BE39B : 0xFFFF7060, false);

        // dialed digits, big, centered on the panel
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < NUMBER_LENGTH; i++) {
            if (i > 0) shown.append(' ');
            // A full line looks like "1 2 _ _ _" once two digits are dialed.
            shown.append(i < dialed.length() ? dialed.charAt(i) : '_');
        }
        var pose = g.pose();
        pose.pushPose();
        pose.translate(left + W / 2f, y + 25, 0);
        pose.scale(1.5f, 1.5f, 1f);
        var txt = shown.toString();
        g.drawString(font, txt, -font.width(txt) / 2, 0, 0xFFFFA63C, false);
        pose.popPose();
    }

    private Component statusLine() {
        if (!state.powered()) return Component.translatable("create_connection.gui.status.no_power");
        return switch (status()) {
            case IDLE -> kind().canDial
                    ? Component.empty()
                    : Component.translatable("create_connection.gui.status.service");
            case DIALING_OUT -> Component.translatable("create_connection.gui.status.dialing", peer());
            case RINGING_IN -> Component.translatable("create_connection.gui.status.ringing", peer());
            case ACTIVE -> Component.translatable("create_connection.gui.status.active", peer());
        };
    }

    private Component peer() {
        return state.peer().isEmpty()
                ? Component.translatable("create_connection.gui.unknown_number")
                : Component.literal(state.peer());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape must not close the screen while the number is being edited.
        return !editingNumber;
    }

    /** Tells the server the screen was closed, however that happened. */
    @Override
    public void removed() {
        // CLOSE is sent on every kind of close, including Escape and being replaced by another
        // screen.
        send(PhoneActionPayload.CLOSE, "");
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps a singleplayer world running, so server pushes and call state keep
        // moving while the screen is open.
        return false;
    }
}
