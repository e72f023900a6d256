/*
 * Models a telephone block whose circuit is one resistor across two terminals, and uses the
 * voltage over that resistor to decide whether the phone is powered or burns out. Each electrical
 * tick reads the resistor's potential difference and compares it with the configured minimum and
 * maximum. It counts consecutive over-voltage ticks and destroys the block once that count passes
 * BURN_TICKS; power changes are saved and pushed to clients. On initialize the stored number is
 * claimed in PhoneDirectory, and a refused claim clears it. Number, speaker flag and owner go to
 * NBT, while powered travels only in client packets.
 */
package com.dorledor.phone;

import com.dorledor.config.ConnectionConfig;
import com.dorledor.phone.service.IPhoneServiceBlock;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.patryk3211.powergrid.electricity.base.ElectricBlockEntity;
import org.patryk3211.powergrid.electricity.base.IElectricEntity;
import org.patryk3211.powergrid.electricity.sim.ElectricWire;

/**
 * The telephone: an {@link ElectricBlockEntity} with a single resistor between its two
 * wire terminals.
 *
 * <ul>
 *   <li>Below {@code PHONE_MIN_VOLTAGE} — unpowered.</li>
 *   <li>At or above {@code PHONE_MIN_VOLTAGE} — powered.</li>
 *   <li>Above {@code PHONE_MAX_VOLTAGE} for more than {@link #BURN_TICKS} consecutive
 *       electrical ticks — the block burns out and is destroyed.</li>
 * </ul>
 */
public class TelephoneBlockEntity extends ElectricBlockEntity implements IHaveGoggleInformation {

    /** Over-voltage must persist this many electrical ticks before the phone burns. */
    private static final int BURN_TICKS = 40;

    /**
     * The resistor made in buildCircuit; it stays null until the circuit is built, which
     * electricalTick checks before reading it.
     */
    private ElectricWire wire;

    /**
     * An empty string means no number: initialize then skips directory registration and the goggle
     * tooltip shows a dash.
     */
    private String number = "";
    @Nullable
    private UUID owner;
    private boolean speakerMode;

    private boolean powered;
    private float lastVoltage;
    /**
     * Consecutive electrical ticks above PHONE_MAX_VOLTAGE; any tick at or below the maximum
     * resets it to zero.
     */
    private int overvoltageTicks;

    public TelephoneBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ---- ElectricBlockEntity circuit wiring ----

    public boolean isNoisy() {
        return false;
    }

    @Override
    public void buildCircuit(IElectricEntity.CircuitBuilder builder) {
        builder.setTerminalCount(2);
        // Resistance comes from the block when it is an AbstractPhoneBlock, otherwise 200.
        float r = getBlockState().getBlock() instanceof AbstractPhoneBlock pb ? pb.resistance() : 200f;
        wire = builder.connect(r, builder.terminalNode(0), builder.terminalNode(1));
    }

    @Override
    public void electricalTick() {
        // Only the server evaluates the circuit; client copies get powered from sync packets
        // instead.
        if (wire == null || level == null || level.isClientSide) {
            return;
        }
        applyPower(wire);

        // The magnitude makes terminal polarity irrelevant: a difference of -12 or 12 both read as
        // 12.
        float voltage = (float) Math.abs(wire.potentialDifference());
        lastVoltage = voltage;
        boolean nowPowered = voltage >= ConnectionConfig.PHONE_MIN_VOLTAGE.get();

        if (voltage > ConnectionConfig.PHONE_MAX_VOLTAGE.get()) {
            // Pre-increment means the first over-voltage tick counts as 1, so with BURN_TICKS at
            // 40 the 41st such tick in a row burns the phone.
            if (++overvoltageTicks > BURN_TICKS) {
                burn();
                // Returning here skips the power sync below, since the block has just been
                // destroyed.
                return;
            }
        } else {
            overvoltageTicks = 0;
        }

        // Sync power changes to clients.
        if (nowPowered != powered) {
            powered = nowPowered;
            setChanged();
            sendData();
        }
    }

    private void burn() {
        if (level instanceof ServerLevel serverLevel) {
            Vec3 c = worldPosition.getCenter();
            serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, c.x, c.y, c.z, 12, 0.2, 0.2, 0.2, 0.02);
            serverLevel.playSound(null, worldPosition, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.BLOCKS,
                    1f, 0.8f);
            // Passing true makes the destroyed block drop its items.
            serverLevel.destroyBlock(worldPosition, true);
        }
    }

    // ---- state ----

    public PhoneKind kind() {
        return getBlockState().getBlock() instanceof AbstractPhoneBlock pb ? pb.kind() : PhoneKind.HOME;
    }

    @Nullable
    public IPhoneServiceBlock service() {
        return getBlockState().getBlock() instanceof IPhoneServiceBlock s ? s : null;
    }

    /** True when line voltage reaches the configured minimum. */
    public boolean isPowered() {
        return powered;
    }

    /** Last measured terminal voltage magnitude. */
    public float getVoltage() {
        return lastVoltage;
    }

    public String getNumber() {
        return number;
    }

    public void setNumberRaw(String number) {
        this.number = number;
        setChanged();
        sendData();
    }

    public boolean isSpeakerMode() {
        // The flag is stored for every kind but reported only where the kind has a speaker, so a
        // PAYPHONE or SERVICE phone always answers false.
        return speakerMode && kind().hasSpeaker;
    }

    public void setSpeakerMode(boolean speakerMode) {
        this.speakerMode = speakerMode;
        setChanged();
        sendData();
    }

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    /** Editable by operators, by anyone while unowned, or by the owner. */
    public boolean canEdit(UUID player, boolean isOp) {
        // An unowned phone is editable by anyone; once owned, only the owner or an operator
        // passes.
        return isOp || owner == null || owner.equals(player);
    }

    public GlobalPos globalPos() {
        // Requires level to be set, so it must not be called before the block entity is placed in
        // a level.
        return GlobalPos.of(level.dimension(), worldPosition);
    }

    // ---- directory registration ----

    @Override
    public void initialize() {
        super.initialize();
        if (level instanceof ServerLevel serverLevel && !number.isEmpty()) {
            PhoneDirectory dir = PhoneDirectory.get(serverLevel.getServer());
            if (!dir.claim(serverLevel, number, worldPosition)) {
                // A claim also fails for a number that is not five digits, so such a number is
                // cleared here as well.
                number = ""; // number taken elsewhere in this dimension — drop it
                setChanged();
            }
        }
    }

    // ---- NBT ----

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putString("Number", number);
        tag.putBoolean("Speaker", speakerMode);
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
        if (clientPacket) {
            // Omitted from disk saves, so a reloaded phone starts unpowered until its next
            // electrical tick recomputes the state.
            tag.putBoolean("Powered", powered);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        number = tag.getString("Number");
        speakerMode = tag.getBoolean("Speaker");
        // Without an Owner entry the phone reads back as unowned, which canEdit treats as editable
        // by anyone.
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        if (clientPacket) {
            powered = tag.getBoolean("Powered");
        }
    }

    // ---- goggles ----

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("create_connection.goggles.phone")
                        .withStyle(ChatFormatting.WHITE)));
        tooltip.add(Component.literal("     ")
                .append(Component.translatable("create_connection.goggles.number",
                        number.isEmpty() ? "—" : number).withStyle(ChatFormatting.GRAY)));
        tooltip.add(Component.literal("     ")
                .append(Component.translatable(powered ? "create_connection.goggles.powered"
                                : "create_connection.goggles.unpowered")
                        .withStyle(powered ? ChatFormatting.GREEN : ChatFormatting.RED)));
        return true;
    }
}
