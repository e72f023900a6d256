/*
 * Resets the player and clears tracked blocks before and after each radio test, and gives helpers
 * to place tracked blocks, build block hits and data-link items, and read the last chat message.
 */
package com.dorledor.radio;

import com.dorledor.ModTestBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Radio tests: an empty-handed player, and the blocks a test placed removed after it. */
abstract class RadioTestBase extends ModTestBase {
    /**
     * Positions set to air by the reset; tests also add positions of blocks placed for them, such
     * as the data link above a station.
     */
    final List<BlockPos> placed = new ArrayList<>();

    @BeforeEach
    @AfterEach
    void resetPlayerAndArea() {
        ServerPlayer p = player();
        // Stops any held use, such as the microphone, before the inventory is emptied.
        p.stopUsingItem();
        p.getInventory().clearContent();
        p.setShiftKeyDown(false);
        // Tracked blocks become air and the list is emptied, then one tick passes.
        placed.forEach(pos -> level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        placed.clear();
        tick(1);
    }

    void place(BlockPos pos, Block block) {
        level().setBlockAndUpdate(pos, block.defaultBlockState());
        placed.add(pos);
    }

    static Block controllerBlock() {
        return BuiltInRegistries.BLOCK.get(ControllerLink.NETWORK_CONTROLLER);
    }

    static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    static String lastMessage() {
        // Throws when the player has no messages, since get(-1) is out of range.
        return player().messages.get(player().messages.size() - 1).getString();
    }

    /** Right-clicks the station's top with a data link remembering a controller, as a player does; returns the item. */
    static ItemStack linkWithDataLink(BlockPos station, BlockPos controller) {
        ItemStack item = new ItemStack(BuiltInRegistries.ITEM.get(ControllerLink.DATA_LINK));
        CompoundTag tag = new CompoundTag();
        // The controller position is stored under SelectedFiltererPos in the item's custom data,
        // as on a data link that has selected a controller.
        tag.put("SelectedFiltererPos", NbtUtils.writeBlockPos(controller));
        item.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        player().setItemInHand(InteractionHand.MAIN_HAND, item);
        player().useItemOnBlock(InteractionHand.MAIN_HAND, hit(station));
        return item;
    }
}
