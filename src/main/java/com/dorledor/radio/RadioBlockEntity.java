package com.dorledor.radio;

import com.dorledor.config.ConnectionConfig;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stacja radiowa (odbiornik albo nadajnik, strojenie 0.0–15.0).
 * <ul>
 *   <li>Nadajnik: sygnał redstone z sąsiednich stron lub pobliski sygnał Morse'a.</li>
 *   <li>Odbiornik: sygnał wyjściowy ustawiany z zewnątrz przez {@link #setOutputSignal}.</li>
 * </ul>
 */
public class RadioBlockEntity extends SmartBlockEntity implements ITunable {

    /** Diody Morse'a podtrzymują nadawanie o tyle ticków po ostatnim impulsie. */
    private static final int MORSE_HOLD_TICKS = 20;

    /** Częstotliwość całkowita (zaokrąglony tune). */
    private int frequency;

    /** Float dla fine-tuningu 0.0–15.0. */
    private float tune;

    /**
     * inputSignal is used only in transmitter mode and outputSignal only in receiver mode. The
     * Morse counter counts down once per server tick.
     */
    private int inputSignal;
    private int outputSignal;
    private int morseCarrierTicks;

    /** Nazwa stacji (synchronizowana do klienta). */
    private String station = "";

    public RadioBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
        // brak — stacja radiowa nie używa Create'owych behaviourów
    }

    // ---------------- Public API ----------------

    public boolean isTransmitter() {
        return getBlockState().getValue(RadioBlock.TRANSMIT);
    }

    /** Częstotliwość całkowita 0–15. */
    @Override
    public int getFrequency() {
        return frequency;
    }

    /** Float dla fine-tuningu (0.0–15.0). */
    @Override
    public float getTune() {
        return tune;
    }

    /** Czy nadajnik jest obecnie "on-air" (sygnał wejściowy lub aktywny Morse)? */
    public boolean isOnAir() {
        // On-air stays true for up to MORSE_HOLD_TICKS after the last pulse, even when the input
        // is 0.
        return isTransmitter() && (inputSignal > 0 || morseCarrierTicks > 0);
    }

    /** Wywoływane gdy nadajnik otrzyma impuls Morse'a. Podtrzymuje nadawanie przez {@link #MORSE_HOLD_TICKS}. */
    public void notifyMorsePulse() {
        // A new pulse resets the hold to 20 instead of adding to it.
        morseCarrierTicks = MORSE_HOLD_TICKS;
    }

    /** Aktualny sygnał wejściowy (redstone/Morse). */
    public int getInputSignal() {
        return inputSignal;
    }

    /** Aktualny sygnał wyjściowy (z nadajnika). Zawsze 0 przy nadajniku. */
    public int getOutputSignal() {
        // The receiver's stored output is hidden while the block is in transmitter mode.
        return isTransmitter() ? 0 : outputSignal;
    }

    /** Jeden "aktualny" sygnał (odbiornik → output, nadajnik → input). */
    public int getSignalLevel() {
        return isTransmitter() ? inputSignal : outputSignal;
    }

    /** Efektywny zasięg (bloki) — zasięg bez linku z konfiguracji. */
    public int getRange() {
        return unlinkedRange();
    }

    public String getStation() {
        return station;
    }

    /** Ustawia nazwę stacji; synchronizuje gdy się zmieni. */
    void setStation(final String s) {
        // s must not be null. Clients are updated only when the name actually changes.
        if (!s.equals(this.station)) {
            this.station = s;
            sendData();
        }
    }

    /**
     * Zasięg bez linku — z {@link com.dorledor.config.ConnectionConfig#RADIO_UNLINKED_RANGE};
     * gdy config jest niedostępny, domyślnie 30.
     */
    private static int unlinkedRange() {
        try {
            return ConnectionConfig.RADIO_UNLINKED_RANGE.get();
        } catch (IllegalStateException e) {
            return 30;
        }
    }

    // ---------------- ITunable ----------------

    @Override
    public void configure(final int freq, final boolean transmit) {
        // Konwertuj int na float dla konsystencji
        configureTune(freq, transmit);
    }

    @Override
    public void configureTune(final float newTune, final boolean transmit) {
        // Only the server applies tuning. Calls made on the client do nothing.
        if (level == null || level.isClientSide) return;
        float clamped = Mth.clamp(newTune, 0.0f, MAX_FREQUENCY);
        // Zaokrąglenie do 2 miejsc po przecinku
        clamped = Math.round(clamped * 100.0f) / 100.0f;
        int newFreq = Mth.clamp(Math.round(clamped), 0, MAX_FREQUENCY);

        // The 0.001 tolerance ignores float noise left over after rounding.
        boolean changed = Math.abs(clamped - tune) > 0.001f || newFreq != frequency;
        tune = clamped;
        frequency = newFreq;

        BlockState state = getBlockState();
        // Switching mode clears both signals and ACTIVE, so the old mode's level is not emitted.
        // Neighbours are then told to re-read power.
        if (state.getValue(RadioBlock.TRANSMIT) != transmit) {
            inputSignal = 0;
            outputSignal = 0;
            level.setBlock(worldPosition, state.setValue(RadioBlock.TRANSMIT, transmit).setValue(RadioBlock.ACTIVE, false), Block.UPDATE_ALL);
            level.updateNeighborsAt(worldPosition, state.getBlock());
            changed = true;
        }

        if (changed) {
            setChanged();
            sendData();
        }
    }

    // ---------------- Lifecycle ----------------

    @Override
    public void initialize() {
        super.initialize();
        if (level != null && !level.isClientSide) {
            // The block joins the registry only on the server, but invalidate removes it on either
            // side.
            RadioRegistry.add(this);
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
        if (level == null || level.isClientSide) return;

        // The hold counts down before the signal is sampled.
        if (morseCarrierTicks > 0) morseCarrierTicks--;

        if (isTransmitter()) {
            // Sygnał nadajnika: silniejszy z redstone i pobliskiego sygnału Morse'a.
            int sig = Math.max(level.getBestNeighborSignal(worldPosition),
                    RadioRegistry.getMorseSignalNear(level, worldPosition, 8.0));
            // The state, comparators and clients are updated only when the level changes.
            if (sig != inputSignal) {
                inputSignal = sig;
                setActive(sig > 0);
                level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
                sendData();
            }
        }
    }

    // ---------------- Output + side-effects ----------------

    /** Ustawia sygnał wyjściowy odbiornika. */
    void setOutputSignal(final int sig) {
        // Setting the same value, or calling with no level, does nothing. Both neighbour updates
        // are needed, one for direct power and one for comparators.
        if (sig == outputSignal || level == null) return;
        outputSignal = sig;
        setChanged();
        setActive(sig > 0);
        level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        sendData();
    }

    private void setActive(final boolean active) {
        BlockState state = getBlockState();
        if (state.getValue(RadioBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(RadioBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    // ---------------- NBT ----------------

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("Frequency", frequency);
        tag.putFloat("Tune", tune);
        tag.putInt("Input", inputSignal);
        tag.putInt("Output", outputSignal);
        // Station is sent only to clients and never saved. After a load it stays "" until it is
        // set again.
        if (clientPacket) tag.putString("Station", station);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing key reads as 0, and the value is clamped to 0–15.
        frequency = Mth.clamp(tag.getInt("Frequency"), 0, MAX_FREQUENCY);
        // Float tune (0.0-15.0); jeśli nie ma, konwertuj z frequency int
        if (tag.contains("Tune")) {
            tune = Mth.clamp(tag.getFloat("Tune"), 0.0f, MAX_FREQUENCY);
        } else {
            // Saves without Tune take the integer frequency.
            tune = frequency; // int → float
        }
        inputSignal = tag.getInt("Input");
        outputSignal = tag.getInt("Output");
        if (clientPacket) station = tag.getString("Station");
    }
}
