/*
 * Keeps a radio station's tuning, input signal and controller link in step between server, save
 * data and clients. On the server, initialize registers the station with RadioRegistry and
 * refreshes it, and invalidate unregisters it. tick samples the input signal every tick and syncs
 * only when it changes. lazyTick runs every 20 ticks and re-queries ControllerLink, which sets
 * connected, range and the block's ONLINE property. write and read persist the link, tuning, input
 * and controller data; connected and range travel only in client packets, so the server recomputes
 * them after loading.
 */
package com.dorledor.radio;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A Radio Station bound to a controller through {@link ControllerLink}. It is
 * online only while the controller gives it a range greater than zero, and it
 * covers every position within that range.
 */
public class RadioStationBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation, ITunable {
    /**
     * Null until initialize or getLink creates one; read replaces it whenever the tag carries a
     * Network UUID.
     */
    private RadioLink link;
    private final ControllerLink controller = new ControllerLink();

    // Tuning and input state.
    private int frequency;
    /**
     * Fractional frequency kept to hundredths; frequency holds its nearest whole number.
     */
    private float tune;
    private int inputSignal;

    // Controller link state, refreshed on the server and synced to clients.
    private boolean connected;
    /**
     * Never negative, because refresh clamps the controller's result; disconnection is carried by
     * connected instead.
     */
    private int range;

    public RadioStationBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        setLazyTickRate(20);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {

    }

    @Override
    public void initialize() {
        super.initialize();
        // A station loaded from a tag already has its link from read, so only a newly placed one
        // gets a fresh link, and setChanged makes sure it is saved.
        if (this.link == null) {
            this.link = RadioLink.fresh();
            setChanged();
        }
        if (this.getLevel() != null && !this.getLevel().isClientSide) {
            RadioRegistry.add(this);
            refresh();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        RadioRegistry.remove(this);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.getLevel() == null || this.getLevel().isClientSide) {
            return;
        }

        // Takes the stronger of adjacent redstone power and any Morse signal RadioRegistry reports
        // within 8.0 blocks, and syncs only on a change rather than every tick.
        int sig = Math.max(this.getLevel().getBestNeighborSignal(this.getBlockPos()), RadioRegistry.getMorseSignalNear(this.getLevel(), this.getBlockPos(), 8.0));
        if (sig != this.inputSignal) {
            this.inputSignal = sig;
            sendData();
        }
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (this.getLevel() != null && !this.getLevel().isClientSide) {
            refresh();
        }
    }

    private void refresh() {
        if (this.getLevel() instanceof ServerLevel sl) {
            // A negative result means no controller: r = -1 gives connected false and range 0,
            // while r = 12 gives connected true and range 12.
            int r = controller.refresh(sl, this.getBlockPos());
            boolean conn = r >= 0;
            int clampedRange = Math.max(0, r);
            if (conn != connected || clampedRange != range) {
                connected = conn;
                range = clampedRange;
                setChanged();
                sendData();
            }
            boolean online = getEffectiveRange() > 0;
            BlockState state = this.getBlockState();
            // The state is rewritten only when ONLINE differs, so an unchanged station causes no
            // block update on each lazy tick.
            if (state.hasProperty(RadioStationBlock.ONLINE)
                    && state.getValue(RadioStationBlock.ONLINE) != online) {
                this.getLevel().setBlockAndUpdate(this.getBlockPos(), state.setValue(RadioStationBlock.ONLINE, online));
            }
        }
    }

    /** Links this station to a controller and refreshes its state. */
    public void connect(BlockPos controller, BlockPos dataLink) {
        this.controller.connect(controller, dataLink);
        // Refreshes at once instead of waiting up to 20 ticks, then saves and syncs because the
        // stored controller data changed even if the range did not.
        refresh();
        setChanged();
        sendData();
    }

    public boolean isConnected() {
        return connected;
    }

    public double getEffectiveRange() {
        return connected ? range : 0.0;
    }

    public boolean covers(BlockPos pos) {
        double r = getEffectiveRange();
        // Compares squared distances: with range 10, a position at distSqr 100 is covered and one
        // at 101 is not, and range 0 covers nothing.
        return r > 0 && this.getBlockPos().distSqr(pos) <= r * r;
    }

    @Override
    public int getFrequency() { return frequency; }
    @Override
    public float getTune() { return tune; }

    public int getInputSignal() { return inputSignal; }

    @Override
    public void configure(int frequency, boolean transmit) {
        // The whole-number frequency goes through the same clamp and rounding path as a fractional
        // tune.
        configureTune(frequency, transmit);
    }

    @Override
    public void configureTune(float requested, boolean transmit) {
        // Example: 12.347 becomes 12.35 with frequency 12, and 12.5 gives frequency 13 because
        // Math.round rounds halves up.
        float clamped = Mth.clamp(requested, 0.0F, MAX_FREQUENCY);
        clamped = Math.round(clamped * 100.0F) / 100.0F;
        int freq = Mth.clamp(Math.round(clamped), 0, MAX_FREQUENCY);
        // Skips saving and syncing when neither value changed, allowing 0.001 of float error.
        if (Math.abs(clamped - tune) <= 0.001F && freq == frequency) {
            return;
        }
        this.tune = clamped;
        this.frequency = freq;
        setChanged();
        sendData();
    }

    public RadioLink getLink() {
        if (this.link == null) {
            this.link = RadioLink.fresh();
        }
        return this.link;
    }

    public UUID getNetworkId() {
        // Unlike getLink, this never creates a link, so it is null until initialize or read
        // supplies one.
        return this.link == null ? null : this.link.networkId();
    }

    public Component describe() {
        RadioLink l = getLink();
        // No controller is reported first; a connected station with zero range is idle, not
        // online.
        if (!connected) {
            return Component.translatable("create_connection.msg.station_no_controller", l.name()).withStyle(ChatFormatting.RED);
        }
        if (getEffectiveRange() <= 0) {
            return Component.translatable("create_connection.msg.station_radar_idle", l.name()).withStyle(ChatFormatting.GOLD);
        }
        return Component.translatable("create_connection.msg.station_online", l.name(), (int) getEffectiveRange())
                .withStyle(ChatFormatting.GREEN);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        if (this.link != null) {
            tag.putUUID("Network", link.networkId());
            tag.putString("NetworkName", link.name());
        }
        tag.putInt("Frequency", frequency);
        tag.putFloat("Tune", tune);
        tag.putInt("Input", inputSignal);
        controller.write(tag);
        // Connected and range are left out of saved data, since refresh in initialize recomputes
        // them on the server.
        if (clientPacket) {
            tag.putBoolean("Connected", connected);
            tag.putInt("Range", range);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (tag.hasUUID("Network")) {
            this.link = new RadioLink(tag.getUUID("Network"), tag.getString("NetworkName"));
        }
        this.frequency = Mth.clamp(tag.getInt("Frequency"), 0, MAX_FREQUENCY);
        // A tag without Tune falls back to the whole-number frequency.
        if (tag.contains("Tune")) {
            this.tune = Mth.clamp(tag.getFloat("Tune"), 0.0F, MAX_FREQUENCY);
        } else {
            this.tune = this.frequency;
        }
        this.inputSignal = tag.getInt("Input");
        controller.read(tag);
        if (clientPacket) {
            connected = tag.getBoolean("Connected");
            range = tag.getInt("Range");
        }
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("    ").append(Component.translatable("create_connection.goggles.station")));
        tooltip.add(Component.literal(" ").append(Component.literal(getLink().name()).withStyle(ChatFormatting.AQUA)));
        // A tune within 0.05 of a whole number shows as two digits, 7.02 as "07"; anything else
        // shows one decimal padded to width 4, 7.5 as "07.5".
        String freqStr = Math.abs(tune - Math.round(tune)) < 0.05F ? String.format(Locale.ROOT, "%02d", Math.round(tune)) : String.format(Locale.ROOT, "%04.1f", tune);
        tooltip.add(Component.literal(" ").append(Component.translatable("create_connection.goggles.frequency", freqStr).withStyle(ChatFormatting.GOLD)));
        tooltip.add(Component.literal(" ").append(describe()));
        return true;
    }
}
