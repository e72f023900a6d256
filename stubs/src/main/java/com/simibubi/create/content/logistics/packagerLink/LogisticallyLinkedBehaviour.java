// Stand-in for Create: a block's membership in a logistics network (frequency id and access checks).
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.Create;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Holds a frequency id saved under Freq. Administration passes when no owner is recorded, for the
 * owner, or at permission level 2. Interaction also passes on an unlocked network.
 */
public class LogisticallyLinkedBehaviour extends BlockEntityBehaviour {

    public static final BehaviourType<LogisticallyLinkedBehaviour> TYPE = new BehaviourType<>("logistically_linked");

    public UUID freqId = UUID.randomUUID();

    public LogisticallyLinkedBehaviour(SmartBlockEntity be) {
        super(be);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public boolean mayInteract(Player player) {
        return !Create.LOGISTICS.isLocked(freqId) || mayAdministrate(player);
    }

    public boolean mayAdministrate(Player player) {
        UUID owner = Create.LOGISTICS.getOwner(freqId);
        return owner == null || owner.equals(player.getUUID()) || player.hasPermissions(2);
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        nbt.putUUID("Freq", freqId);
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        if (nbt.hasUUID("Freq"))
            freqId = nbt.getUUID("Freq");
    }
}
