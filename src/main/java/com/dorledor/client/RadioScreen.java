/*
 * Shows a tuner panel for a radio block, a radio station block or the held portable station, and
 * turns mouse, scroll and key input into a tune value in the range 0 to ITunable.MAX_FREQUENCY.
 * Every input path ends in setTune or setMode, which update the local state and call send, which
 * posts a RadioConfigPayload to the server (and for the portable also writes the item stack). Each
 * tick closes the screen when its target is gone or out of reach and plays idle static. Each frame
 * eases the displayed knob angle and needle toward tune, then draws the panel, scale, LCD, mode
 * buttons, knob, status text and signal bars from the block entity, which is looked up fresh on
 * every call.
 */
package com.dorledor.client;

import com.dorledor.CreateConnection;
import com.dorledor.network.RadioConfigPayload;
import com.dorledor.radio.ITunable;
import com.dorledor.radio.PortableStationItem;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.radio.RadioStationBlockEntity;
import com.dorledor.registry.TSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The radio's analog tuner: a panel with a tuning scale, a digital readout,
 * TX/RX mode buttons and a rotary knob. All coordinates derive from the layout
 * constants below. Works for radio blocks, radio stations and the portable
 * station item.
 *
 * <p>The tuning scale and the knob both map linearly to {@code tune ∈ [0,15]}.
 * A soft detent around whole numbers makes them easy to land on while
 * in-between values stay reachable.
 */
public class RadioScreen extends Screen {
    private static final ResourceLocation PANEL = CreateConnection.id("textures/gui/radio_panel.png");
    private static final ResourceLocation KNOB = CreateConnection.id("textures/gui/radio_knob.png");
    /** Marker pos for the portable (no world BE) instance. */
    public static final BlockPos PORTABLE_MARKER_POS = new BlockPos(0, -2048, 0);

    /**
     * Panel size in GUI pixels; init centres a W by H box and render blits that region from the
     * top-left of the 256x256 panel texture.
     */
    public static final int W = 210, H = 124;
    public static final int KNOB_CX = 168, KNOB_CY = 58, KNOB_SIZE = 64;
    /**
     * The knob sweeps 270 degrees, from -135 at tune 0 to +135 at the maximum tune.
     */
    private static final float KNOB_MIN = -135f, KNOB_MAX = 135f;

    // Tuning scale (the band the needle sweeps).
    public static final int SCALE_X0 = 14, SCALE_X1 = 118, SCALE_Y0 = 22, SCALE_Y1 = 50;
    // Digital frequency readout (LCD box), left of the knob.
    public static final int LCD_X0 = 14, LCD_Y0 = 58, LCD_X1 = 62, LCD_Y1 = 92;
    // Mode buttons (TX/RX), below the scale, left of the knob.
    public static final int MODE_X0 = 68, MODE_X1 = 128, TX_Y0 = 58, RX_Y0 = 77, MODE_H = 15;

    /**
     * Target block, or PORTABLE_MARKER_POS in portable mode; be() resolves it again on every call,
     * so nothing here caches the block entity.
     */
    private final BlockPos pos;
    private final boolean portable;
    private int left, top;
    private int frequency;
    /**
     * The authoritative tuning value that is sent to the server; frequency is always its nearest
     * whole channel.
     */
    private float tune;
    private boolean transmit;
    /**
     * knobAngle and needle are the displayed values; render moves them toward tune each frame, so
     * they lag behind input.
     */
    private float knobAngle;
    private float needle;
    private boolean draggingKnob, draggingScale;
    /**
     * Nanosecond timestamp of the previous frame, used to derive the easing step in render.
     */
    private long lastFrame;
    private long lastStatic;
    /**
     * Ticks since the last idle static burst; reset whenever a signal is present.
     */
    private int idleStaticTicks;
    private boolean station;
    private Component titleOverride;

    public RadioScreen(BlockPos pos) {
        super(Component.translatable("block.create_connection.radio"));
        this.pos = pos;
        this.portable = false;
        ITunable be = be();
        if (be != null) {
            tune = be.getTune();
            frequency = be.getFrequency();
        }
        // Stations cannot be switched to receive, so transmit is forced true for them.
        station = be instanceof RadioStationBlockEntity;
        transmit = station || (be instanceof RadioBlockEntity r && r.isTransmitter());
        if (station) setTitleKey();
        // Starting the knob and needle at their targets keeps them from sweeping in from zero when
        // the screen opens.
        knobAngle = angleFor(tune);
        needle = tune;
    }

    /** Portable handheld — tunes from the item, not a world block. */
    public RadioScreen(ItemStack portableStack) {
        super(Component.translatable("item.create_connection.portable_station"));
        this.pos = PORTABLE_MARKER_POS;
        this.portable = true;
        this.station = false;
        this.tune = PortableStationItem.getTune(portableStack);
        // The portable only stores tune, so the whole channel is derived here the same way setTune
        // derives it.
        this.frequency = Math.round(tune);
        this.transmit = PortableStationItem.isTransmitMode(portableStack);
        this.titleOverride = Component.translatable("item.create_connection.portable_station");
        this.knobAngle = angleFor(tune);
        this.needle = tune;
    }

    private void setTitleKey() {
        titleOverride = Component.translatable("block.create_connection.radio_station");
    }

    /** The tuned block entity, or null for the portable item. */
    private ITunable be() {
        if (portable) return null; // callers branch via 'portable'
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && mc.level.getBlockEntity(pos) instanceof ITunable t) return t;
        return null;
    }

    /** Linear mapping tune∈[0,15] -> degrees. */
    private static float angleFor(float t) {
        // Example: t = 0 gives -135, t = MAX_FREQUENCY gives +135 and half of the maximum gives 0,
        // the knob pointing straight up.
        return KNOB_MIN + (KNOB_MAX - KNOB_MIN) * t / ITunable.MAX_FREQUENCY;
    }

    /** Whether a signal is currently present at this tune. */
    private boolean hasActiveSignal() {
        if (portable) return false;
        ITunable be = be();
        if (be instanceof RadioStationBlockEntity st) {
            return st.getInputSignal() > 0;
        }
        if (be instanceof RadioBlockEntity r) {
            // A radio linked to a named station counts as having a signal even when its signal
            // level is zero.
            return r.getSignalLevel() > 0 || !r.getStation().isEmpty();
        }
        return false;
    }

    @Override
    protected void init() {
        left = (width - W) / 2;
        top = (height - H) / 2;
        // Resetting the frame clock here keeps the first frame after opening or resizing from
        // seeing a large time step.
        lastFrame = Util.getNanos();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the screen is open, so block entity values shown here keep
        // updating.
        return false;
    }

    @Override
    public void tick() {
        if (portable) {
            if (minecraft.player == null || PortableStationItem.findInPlayer(minecraft.player).isEmpty()) {
                onClose();
                return;
            }
        } else {
            ITunable be = be();
            // The squared distance limit of 64 closes the screen once the player is more than 8
            // blocks from the block centre, or when the block no longer holds a tunable entity.
            if (be == null || minecraft.player == null || minecraft.player.position().distanceToSqr(pos.getCenter()) > 64) {
                onClose();
                return;
            }
        }
        // Ambient static while nothing is audible at this tune.
        if (!hasActiveSignal()) {
            // With no signal a quiet burst plays every 14 ticks, subject to the throttle in
            // playStatic.
            if (++idleStaticTicks >= 14) {
                idleStaticTicks = 0;
                playStatic(0.28f);
            }
        } else {
            idleStaticTicks = 0;
        }
    }

    /**
     * Soft detent: values within 0.035 of a whole number snap to it, all
     * other values are rounded to hundredths.
     */
    private static float applySoftDetent(float raw) {
        float clamped = Mth.clamp(raw, 0f, ITunable.MAX_FREQUENCY);
        int nearest = Math.round(clamped);
        // Example: 3.02 is 0.02 from 3 and snaps to 3, while 3.047 becomes 3.05. Input below 0 or
        // above the maximum is clamped first.
        if (Math.abs(clamped - nearest) < 0.035f) return nearest;
        return Math.round(clamped * 100f) / 100f; // keep .01-level precision
    }

    private void setTune(float v) {
        float clamped = applySoftDetent(v);
        // Changes under 0.005 are dropped, so repeated drag events at the same spot send no
        // packets.
        if (Math.abs(clamped - tune) < 0.005f) return;
        float oldTune = tune;
        tune = clamped;
        frequency = Math.round(clamped); // nearest whole channel
        // Only play static when retuning onto a band with no signal.
        if (Math.abs(clamped - oldTune) >= 0.02f && !hasActiveSignal()) playStatic(0.55f);
        send();
    }

    private void setFrequency(int f) {
        setTune(Mth.clamp(f, 0, ITunable.MAX_FREQUENCY));
    }

    private void setMode(boolean tx) {
        // Clicking the already active mode changes nothing and plays no click.
        if (tx == transmit || station) return; // stations are always transmitters
        transmit = tx;
        // forUI takes pitch before volume: the click plays at pitch 0.6 for TX or 0.5 for RX, at
        // volume 0.4.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.LEVER_CLICK, tx ? 0.6f : 0.5f, 0.4f));
        send();
    }

    private void playStatic(float volume) {
        long now = Util.getMillis();
        // Static is throttled to at most one sound every 55 ms, whichever caller asks for it.
        if (now - lastStatic < 55) return;
        lastStatic = now;
        // Pitch is random between 0.80 and 1.25, or a fixed 1.0 when no level is loaded.
        float pitch = 0.80f + (minecraft.level != null ? minecraft.level.random.nextFloat() * 0.45f : 0.2f);
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(TSounds.RADIO_STATIC.get(), pitch, volume));
    }

    private void send() {
        if (portable && minecraft.player != null) {
            ItemStack st = PortableStationItem.findInPlayer(minecraft.player);
            if (!st.isEmpty()) PortableStationItem.configureTune(st, tune, transmit);
        }
        // The payload is sent in portable mode too, with the marker position in place of a block.
        PacketDistributor.sendToServer(new RadioConfigPayload(pos, tune, transmit));
    }

    private boolean overKnob(double mx, double my) {
        double dx = mx - (left + KNOB_CX), dy = my - (top + KNOB_CY);
        // Hit test against a circle of radius KNOB_SIZE / 2 = 32 around the knob centre.
        return dx * dx + dy * dy <= (KNOB_SIZE / 2.0) * (KNOB_SIZE / 2.0);
    }

    private boolean overScale(double mx, double my) {
        double rx = mx - left, ry = my - top;
        return rx >= SCALE_X0 && rx < SCALE_X1 && ry >= SCALE_Y0 && ry < SCALE_Y1;
    }

    private void dragKnob(double mx, double my) {
        double dx = mx - (left + KNOB_CX), dy = my - (top + KNOB_CY);
        // Within 3 pixels of the centre the angle swings wildly with tiny moves, so those
        // positions are ignored.
        if (dx * dx + dy * dy < 9) return; // dead centre: ignore
        // atan2(dx, -dy) gives 0 degrees straight up and grows clockwise, because screen y points
        // down. Example: the pointer directly right of centre gives 90 degrees, which maps to (90
        // + 135) / 270 = 5/6 of the maximum tune.
        float deg = (float) Math.toDegrees(Math.atan2(dx, -dy));
        // Angles in the bottom gap past either end stick to that end instead of wrapping around.
        deg = Mth.clamp(deg, KNOB_MIN, KNOB_MAX);
        float raw = (deg - KNOB_MIN) / (KNOB_MAX - KNOB_MIN) * ITunable.MAX_FREQUENCY;
        setTune(raw);
    }

    private void dragScale(double mx) {
        double rx = mx - left; // map scale track to 0..15
        // The track leaves 8 pixels of margin on each side, matching the tick layout in render: rx
        // = 22 maps to 0 and rx = 110 maps to the maximum tune across the 88-pixel span.
        float raw = (float) ((rx - SCALE_X0 - 8) / (SCALE_X1 - SCALE_X0 - 16)) * ITunable.MAX_FREQUENCY;
        setTune(raw);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0) {
            // The knob is tested first, then the scale, then the mode buttons; the knob circle
            // spans x 136 to 200 and does not overlap the buttons at x 68 to 128.
            if (overKnob(mx, my)) {
                draggingKnob = true;
                dragKnob(mx, my);
                return true;
            }
            if (overScale(mx, my)) {
                draggingScale = true;
                dragScale(mx);
                return true;
            }
            double rx = mx - left, ry = my - top;
            // Each button is MODE_H = 15 pixels tall, so TX covers y 58 to 72 and RX covers y 77
            // to 91; stations get no button hits at all.
            if (!station && rx >= MODE_X0 && rx < MODE_X1) {
                if (ry >= TX_Y0 && ry < TX_Y0 + MODE_H) {
                    setMode(true);
                    return true;
                }
                if (ry >= RX_Y0 && ry < RX_Y0 + MODE_H) {
                    setMode(false);
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // Once a drag has started it keeps following the pointer even after the pointer leaves the
        // knob or scale.
        if (draggingKnob) {
            dragKnob(mx, my);
            return true;
        }
        if (draggingScale) {
            dragScale(mx);
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Any released button ends both drags.
        draggingKnob = false;
        draggingScale = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // Scrolling up raises the tune by 0.1, or by 0.5 with Shift; horizontal-only scrolling
            // is not handled.
            float step = hasShiftDown() ? 0.5f : 0.1f;
            setTune(tune + (scrollY > 0 ? step : -step));
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        float step = hasShiftDown() ? 0.5f : 0.15f;
        switch (key) {
            case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_S,
                 GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_DOWN -> {
                setTune(tune - step);
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_W,
                 GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_UP -> {
                setTune(tune + step);
                return true;
            }
            // Tab is consumed even on a station, where it does nothing, so it never reaches the
            // default focus handling.
            case GLFW.GLFW_KEY_TAB -> {
                if (!station) setMode(!transmit);
                return true;
            }
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        // Frame-rate independent smoothing of the knob and needle.
        long now = Util.getNanos();
        // Capping dt at 0.1 s bounds the step after a stall, and the min(1, ...) factor keeps the
        // ease from overshooting its target.
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        float targetAngle = angleFor(tune); // direct linear mapping
        // At 60 fps (dt about 0.0167) the knob closes about 37 percent of the remaining gap each
        // frame and the needle about 30 percent.
        knobAngle += (targetAngle - knobAngle) * Math.min(1f, dt * 22f);
        needle += (tune - needle) * Math.min(1f, dt * 18f);

        // resolve signal and status text for this tune
        int sig = 0;
        boolean online = false;
        Component statusText;

        if (portable) {
            online = true;
            sig = 0; // no signal bars lit on portable
            statusText = Component.translatable("create_connection.gui.radio.networked", (int) PortableStationItem.RANGE);
        } else {
            ITunable be = be();
            if (be instanceof RadioStationBlockEntity st) {
                sig = st.getInputSignal();
                online = st.getEffectiveRange() > 0;
                // A station with no controller reports that first, whatever its range.
                if (!st.isConnected()) statusText = Component.translatable("create_connection.gui.radio.no_controller");
                else if (online) statusText = Component.translatable("create_connection.gui.radio.networked", (int) st.getEffectiveRange());
                else statusText = Component.translatable("create_connection.gui.radio.radar_idle");
            } else if (be instanceof RadioBlockEntity r) {
                sig = r.getSignalLevel();
                online = !r.getStation().isEmpty();
                if (online) statusText = Component.translatable("create_connection.gui.radio.station", r.getStation());
                else statusText = Component.translatable("create_connection.gui.radio.open_air", r.getRange());
            } else {
                statusText = Component.empty();
            }
        }

        // Full panel background
        g.blit(PANEL, left, top, 0, 0, W, H, 256, 256);

        // Title
        int tColor = 0xFFE8D9B0; // pale cream
        g.drawString(font, titleOverride != null ? titleOverride : title, left + 10, top + 7, tColor, false);

        int px0 = 8;
        int pw = (SCALE_X1 - SCALE_X0) - 16;

        // Analog tuning scale: 16 ticks, every fifth one long and labelled.
        for (int i = 0; i <= ITunable.MAX_FREQUENCY; i++) {
            // Ticks sit 8 pixels inside each end of the scale across pw = 88 pixels, so i = 0
            // lands at left + 22, the same mapping dragScale inverts.
            int tx = left + SCALE_X0 + px0 + Math.round(i * (float) pw / ITunable.MAX_FREQUENCY);
            boolean major = i % 5 == 0;
            int tickTop = this.top + SCALE_Y1 - (major ? 11 : 7);
            g.fill(tx, tickTop, tx + 1, this.top + SCALE_Y1 - 3, 0xFF3A2A1A);
            if (major) {
                String num = String.format(Locale.ROOT, "%02d", i);
                g.drawString(font, num, tx - font.width(num) / 2 + 1, this.top + SCALE_Y0 + 3, 0xFF3A2A1A, false);
            }
        }
        // Needle — a red blade with a faint neighbouring pixel for sub-pixel positions.
        float nx = left + SCALE_X0 + px0 + (needle * pw / ITunable.MAX_FREQUENCY);
        int needleX = Math.round(nx);
        g.fill(needleX, top + SCALE_Y0 + 2, needleX + 1, top + SCALE_Y1 - 2, 0xFFC0261C);
        // When the needle sits more than 0.2 pixel off a whole pixel, a translucent neighbouring
        // pixel on that side suggests the sub-pixel position.
        if (Math.abs(nx - needleX) > 0.2f) {
            int softX = nx > needleX ? needleX + 1 : needleX - 1;
            g.fill(softX, top + SCALE_Y0 + 3, softX + 1, top + SCALE_Y1 - 3, 0x66C0241C);
        }

        // Digital LCD readout — whole numbers are drawn large, other values
        // with one decimal at a smaller scale.
        boolean isIntWave = Math.abs(tune - Math.round(tune)) < 0.05f;
        String num = isIntWave
            ? String.format(Locale.ROOT, "%02d", Math.round(tune))
            : String.format(Locale.ROOT, "%04.1f", tune);
        float scale = isIntWave ? 3.0f : 2.1f;
        PoseStack pose = g.pose();
        pose.pushPose();
        // centre of the LCD box
        float cx = left + (LCD_X0 + LCD_X1) / 2.0f;
        float cy = top + LCD_Y0 + 17;
        // Translating before scaling keeps the text centred on (cx, cy) at either scale, since the
        // string is drawn around the origin.
        pose.translate(cx, cy, 0);
        pose.scale(scale, scale, 1.0f);
        int ledColor = transmit ? 0xFFFF8A3D : 0xFF7CF08A;
        g.drawString(font, num, -font.width(num) / 2 + 1, -4, ledColor, false);
        pose.popPose();

        // Mode buttons: the TX LED lights red, the RX LED green.
        drawMode(g, TX_Y0, Component.translatable("create_connection.gui.radio.transmit"),
            transmit, transmit && (sig > 0 || ((station || portable) && online)), 0xFFFF4A2A);
        if (!station) {
            drawMode(g, RX_Y0, Component.translatable("create_connection.gui.radio.receive"),
                !transmit, !transmit && sig > 0, 0xFF5AF06A);
        }

        // Analog knob, rotated to the current tune.
        pose.pushPose();
        pose.translate(left + KNOB_CX, top + KNOB_CY, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(knobAngle));
        g.blit(KNOB, -KNOB_SIZE / 2, -KNOB_SIZE / 2, 0, 0, KNOB_SIZE, KNOB_SIZE, KNOB_SIZE, KNOB_SIZE);
        pose.popPose();

        // status + signal bars
        g.drawString(font, statusText, left + 12, top + 104, online ? 0xFF9CE7FF : 0xFFE8D9B0, false);
        for (int b = 0; b < 5; b++) {
            // Bar b lights when sig is above 3b, so sig 7 lights the first three of five bars.
            boolean lit = sig > b * 3;
            int bx = left + W - 46 + b * 7, bh = 3 + b * 2;
            g.fill(bx, top + 112 - bh, bx + 5, top + 112, lit ? (transmit ? 0xFFFF6A3A : 0xFF6AF07A) : 0xFF3A3A3A);
        }
    }

    private void drawMode(GuiGraphics g, int yOff, Component label, boolean selected, boolean activeLed, int accent) {
        int x0 = left + MODE_X0, y0 = top + yOff, x1 = left + MODE_X1, y1 = y0 + MODE_H;
        g.fill(x0, y0, x1, y1, selected ? 0xFF8A6A3A : 0xFF4A3A2A);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, selected ? 0xFFB8925A : 0xFF5E4A34);
        // The LED shows the accent colour when active, a dim amber when the mode is only selected,
        // and near-black otherwise.
        int led = activeLed ? accent : selected ? 0xFF7A5A2A : 0xFF2A2018;
        g.fill(x0 + 4, y0 + 5, x0 + 9, y0 + 10, led);
        g.drawString(font, label, x0 + 12, y0 + 4, selected ? 0xFF2A1A0A : 0xFFB8A888, false);
    }
}
