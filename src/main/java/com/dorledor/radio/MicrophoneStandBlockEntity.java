package com.dorledor.radio;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A microphone stand. The mic it holds keeps its linked speakers, so the stand
 * transmits to them for as long as the mic is in it ({@link com.dorledor.audio.AudioRouter#standSource}).
 */
public class MicrophoneStandBlockEntity extends SmartBlockEntity {

    private ItemStack mic = ItemStack.EMPTY;

    public MicrophoneStandBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registration happens only on the server; invalidate removes it on either side.
        if (level != null && !level.isClientSide) {
            RadioRegistry.addStand(this);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        RadioRegistry.removeStand(this);
    }

    public ItemStack getMic() {
        return mic;
    }

    public void setMic(ItemStack stack) {
        this.mic = stack;
        setChanged();
        sendData();
    }

    /** The held mic, or EMPTY; the stand is empty afterwards. */
    public ItemStack takeMic() {
        ItemStack out = mic;
        setMic(ItemStack.EMPTY);
        return out;
    }

    /** A stand with a mic is always on air; it has no switch. */
    public boolean isTransmitting() {
        return !mic.isEmpty();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // An empty stand writes an empty compound, which reads back as EMPTY.
        tag.put("Mic", mic.saveOptional(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        mic = ItemStack.parseOptional(registries, tag.getCompound("Mic"));
    }
}
