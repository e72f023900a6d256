/*
 * Handles right-clicks on blocks for two actions. First, sneaking with a walkie-talkie or headset
 * on a radio station, or on a block that ControllerLink.attachedTo maps to one, copies the
 * station's network onto the item. Otherwise, a Data Link item that carries a controller position
 * in its custom data is checked against the controller (loaded, a real controller, within
 * configured range) and against a free space on the clicked face. If those checks pass, a Data
 * Link block is placed there and the station is connected to the controller. Events are cancelled
 * on both sides before the server-only work begins.
 */
package com.dorledor.radio;

import com.dorledor.config.ConnectionConfig;
import com.dorledor.registry.TDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * PPM na stacji radiowej Data Linkiem z zapisaną pozycją sterownika:
 * stawia Data Link na klikniętej ścianie stacji i spina stację ze sterownikiem
 * ({@link RadioStationBlockEntity#connect}).
 * Walkie-talkie / headset + Shift przypina urządzenie do sieci stacji.
 */
public final class RadioDataLinkHandler {

    /**
     * Key inside the item's custom-data tag from which the controller's block position is read.
     */
    private static final String TAG_CONTROLLER = "SelectedFiltererPos";

    /**
     * Not instantiable; only the static event methods are used.
     */
    private RadioDataLinkHandler() {
    }

    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        // A handled device link returns early, so the Data Link path is never also tried on the
        // same click.
        if (linkDevice(event)) return; // walkie/headset + Shift → przypinka
        ItemStack stack = event.getItemStack();
        // Compares registry ids, so any item whose id differs from ControllerLink.DATA_LINK leaves
        // the event untouched.
        if (!BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(ControllerLink.DATA_LINK)) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!(level.getBlockState(pos).getBlock() instanceof RadioStationBlock)) return;

        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        // Without a stored controller position, the event is not cancelled and the click behaves
        // as usual.
        if (custom == null || !custom.copyTag().contains(TAG_CONTROLLER)) return; // brak konfigu → zwykły klik

        // Cancelling before the client-side return stops the client from also running the item's
        // normal use.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.isClientSide) return;

        Player player = event.getEntity();
        BlockPos controllerPos = NbtUtils.readBlockPos(custom.copyTag(), TAG_CONTROLLER).orElse(null);
        // The config is removed before any check below, so a rejected attempt (no controller, too
        // far, no space) still clears the stored position.
        stack.remove(DataComponents.CUSTOM_DATA); // klik zużywa konfig

        // isLoaded is checked before reading the block state, so unloaded chunks count as a
        // missing controller.
        if (controllerPos == null || !level.isLoaded(controllerPos)
                || !ControllerLink.isController(level.getBlockState(controllerPos))) {
            player.displayClientMessage(
                    Component.translatable("create_connection.msg.radio_no_controller")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }

        double maxDist = ConnectionConfig.RADIO_DATA_LINK_RANGE.get();
        // Compares squared distances. With a range of 16 the limit is 256, so a controller offset
        // 10 in x and 12 in z (100 + 144 = 244) is accepted.
        if (controllerPos.distSqr(pos) > maxDist * maxDist) {
            player.displayClientMessage(
                    Component.translatable("create_connection.msg.radio_too_far")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }

        Direction face = event.getFace();
        // A null face ends the click silently, with the event already cancelled and the config
        // already removed.
        if (face == null) return;
        BlockPos linkPos = pos.relative(face);
        // Only a replaceable block, such as air, may be overwritten by the new Data Link.
        if (!level.getBlockState(linkPos).canBeReplaced()) {
            player.displayClientMessage(
                    Component.translatable("create_connection.msg.radio_no_space")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }

        BlockState linkState = BuiltInRegistries.BLOCK.get(ControllerLink.DATA_LINK).defaultBlockState();
        // FACING is set only when the block defines it, so it points along the clicked face.
        if (linkState.hasProperty(BlockStateProperties.FACING)) {
            linkState = linkState.setValue(BlockStateProperties.FACING, face);
        }
        level.setBlock(linkPos, linkState, Block.UPDATE_ALL);
        SoundType st = linkState.getSoundType(level, linkPos, player);
        level.playSound(null, linkPos, st.getPlaceSound(), SoundSource.BLOCKS, 1.0F, 0.8F);

        // Creative-mode players keep the item.
        if (!player.getAbilities().instabuild) stack.shrink(1);

        // The connection is made only if the clicked block entity is a station; the success
        // message is shown either way.
        if (level.getBlockEntity(pos) instanceof RadioStationBlockEntity station) {
            station.connect(controllerPos, linkPos);
        }
        player.displayClientMessage(
                Component.translatable("create_connection.msg.station_connected")
                        .withStyle(ChatFormatting.GREEN), true);
    }

    /** Walkie/headset + Shift + PPM na stacji lub jej przypince → link sieci stacji. */
    private static boolean linkDevice(final PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        // Only walkie-talkies and headsets take this path, and only while sneaking; otherwise
        // false hands control back to the Data Link logic.
        if (!(stack.getItem() instanceof WalkieTalkieItem)
                && !(stack.getItem() instanceof RadioHeadsetItem)) return false;
        if (!event.getEntity().isShiftKeyDown()) return false;

        Level level = event.getLevel();
        BlockPos clicked = event.getPos();
        RadioStationBlockEntity station = null;
        if (level.getBlockEntity(clicked) instanceof RadioStationBlockEntity s) {
            station = s;
        } else {
            // A block that is not a station itself is mapped through ControllerLink.attachedTo, so
            // clicking a station's attached link also works.
            BlockPos attached = ControllerLink.attachedTo(level, clicked);
            if (attached != null && level.getBlockEntity(attached) instanceof RadioStationBlockEntity s) {
                station = s;
            }
        }
        if (station == null) return false;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // Cancelled on both sides, but the link is written only on the server.
        if (level.isClientSide) return true;

        // Overwrites any link the item already had with the station's network, whose name appears
        // in the message.
        stack.set(TDataComponents.RADIO_LINK.get(), station.getLink());
        level.playSound(null, clicked, SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.PLAYERS, 0.6F, 1.4F);
        event.getEntity().displayClientMessage(
                Component.translatable(stack.getItem() instanceof RadioHeadsetItem
                                ? "create_connection.msg.headset_linked"
                                : "create_connection.msg.walkie_linked",
                        station.getLink().name()), true);
        return true;
    }
}
