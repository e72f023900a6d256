/*
 * Drives the tuner screen of radios, stations and the portable station through simulated key
 * presses and mouse clicks. It checks the block entity or item state on the server and the config
 * packet that is sent. It also checks the backpack layer that draws a worn portable station. Each
 * test starts from `reset` and ends in `cleanUp`, which closes the screen, clears the aim and
 * removes both blocks so that tests cannot leak into each other.
 */
package com.dorledor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.ModTestBase;
import com.dorledor.network.RadioConfigPayload;
import com.dorledor.radio.PortableStationItem;
import com.dorledor.radio.RadioBlock;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The tuner screen of radios, stations and the portable station; the backpack layer. */
class RadioScreenTest extends ModTestBase {
    /**
     * The radio and the station stand 4 blocks apart. At its reset position the player is 3.5
     * blocks from the radio along z.
     */
    private static final BlockPos RADIO = new BlockPos(0, 1, 30000), STATION = new BlockPos(4, 1, 30000);
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void reset() {
        // The reset ends any item use, empties the inventory and turns sneaking off, so that a
        // plain use press opens the block's tuner rather than the portable tuner.
        ServerPlayer p = player();
        p.stopUsingItem();
        p.getInventory().clearContent();
        p.setShiftKeyDown(false);
        p.setPos(0.5, 1, 30003.5);
    }

    @AfterEach
    void cleanUp() {
        mc.setScreen(null);
        mc.hitResult = null;
        // `reset` runs again after each test because some tests move the player away or leave
        // items in hand.
        reset();
        level().setBlockAndUpdate(RADIO, Blocks.AIR.defaultBlockState());
        level().setBlockAndUpdate(STATION, Blocks.AIR.defaultBlockState());
        // One tick lets the removals and the screen close take effect before the next test.
        tick(1);
    }

    /** Presses the use key for one client tick, aimed at pos (or at nothing). */
    private RadioScreen useKeyOn(BlockPos pos) {
        // A null hit result means the player aims at nothing, which is the portable-station case.
        // Otherwise the top face of the block is hit at its centre.
        mc.hitResult = pos == null ? null : new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        mc.options.keyUse.setDown(true);
        // The key stays down for exactly one client tick, so that one use is processed.
        tick(1);
        mc.options.keyUse.setDown(false);
        // This fails unless the press opened the tuner.
        return assertInstanceOf(RadioScreen.class, mc.screen);
    }

    private static void click(RadioScreen s, int x, int y) {
        // Panel coordinates are turned into screen coordinates by centring the W × H panel: x is
        // (width − W) / 2 plus the offset.
        s.mouseClicked((s.width - RadioScreen.W) / 2 + x, (s.height - RadioScreen.H) / 2 + y, 0);
        // A release follows each press so that a knob drag ends and does not carry over into the
        // next click.
        s.mouseReleased(0, 0, 0);
    }

    private static void clickTxAndKnobAt12_5(RadioScreen s) {
        // The TX mode button, 4 pixels inside its corner.
        click(s, RadioScreen.MODE_X0 + 4, RadioScreen.TX_Y0 + 4);
        click(s, RadioScreen.KNOB_CX + 20, RadioScreen.KNOB_CY); // right of the knob: 90° = tune 12.5
    }

    @Test
    void useKeyOnRadioOpensTunerWhoseControlsRetuneIt() {
        level().setBlockAndUpdate(RADIO, TBlocks.RADIO.get().defaultBlockState());
        tick(1);
        RadioScreen screen = useKeyOn(RADIO);
        // The log is cleared so that the last entry afterwards is the packet sent by these clicks.
        PacketDistributor.LOG.clear();
        clickTxAndKnobAt12_5(screen);

        RadioBlockEntity be = (RadioBlockEntity) level().getBlockEntity(RADIO);
        assertTrue(level().getBlockState(RADIO).getValue(RadioBlock.TRANSMIT));
        assertEquals(12.5f, be.getTune());
        // Tune 12.5 becomes whole frequency 13.
        assertEquals(13, be.getFrequency());
        // The last logged packet must carry the radio's position, the new tune and transmit mode.
        RadioConfigPayload sent = (RadioConfigPayload) PacketDistributor.LOG.get(PacketDistributor.LOG.size() - 1).payload();
        assertEquals(new RadioConfigPayload(RADIO, 12.5f, true), sent);
    }

    @Test
    void tunerRefusals() {
        level().setBlockAndUpdate(STATION, TBlocks.RADIO_STATION.get().defaultBlockState());
        level().setBlockAndUpdate(RADIO, TBlocks.RADIO.get().defaultBlockState());
        tick(1);
        // a station stays a transmitter: its mode buttons send nothing
        RadioScreen screen = useKeyOn(STATION);
        PacketDistributor.LOG.clear();
        // Both RX and TX on a station are clicked; neither may send anything.
        click(screen, RadioScreen.MODE_X0 + 4, RadioScreen.RX_Y0 + 4);
        click(screen, RadioScreen.MODE_X0 + 4, RadioScreen.TX_Y0 + 4);
        assertTrue(PacketDistributor.LOG.isEmpty());
        // walking away closes the tuner, and a setting sent from afar is ignored
        player().setPos(0.5, 1, 30020.5);
        tick(1);
        assertNull(mc.screen);
        // A config sent from this distance is dropped, so the radio keeps tune 0 and stays a
        // receiver.
        PacketDistributor.sendToServer(new RadioConfigPayload(RADIO, 9f, true));
        RadioBlockEntity radio = (RadioBlockEntity) level().getBlockEntity(RADIO);
        assertEquals(0f, radio.getTune());
        assertFalse(radio.isTransmitter());
    }

    @Test
    void sneakUseOpensPortableTunerThatTunesTheCarriedStation() {
        ItemStack portable = new ItemStack(TItems.PORTABLE_STATION.get());
        player().setItemInHand(InteractionHand.MAIN_HAND, portable);
        player().setShiftKeyDown(true);
        // Sneaking with the portable station in hand and aiming at nothing opens the portable
        // tuner.
        clickTxAndKnobAt12_5(useKeyOn(null));

        // the marker pos must survive BlockPos.STREAM_CODEC (12-bit y), or the server never tunes
        assertEquals(12.5f, PortableStationItem.getTune(portable));
        assertTrue(PortableStationItem.isTransmitMode(portable));
        // the tuner closes once the station is no longer carried
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick(1);
        assertNull(mc.screen);
    }

    @Test
    void backpackLayerDrawsTheWornStationOnOrOff() {
        // The layer is found among the layers of the "default" player renderer.
        PortableStationLayer layer = (PortableStationLayer) mc.getEntityRenderDispatcher().playerRenderers.get("default")
                .layers.stream().filter(l -> l instanceof PortableStationLayer).findFirst().orElseThrow();
        // The block model renderer records every model it draws, so the test can read which
        // backpack model was used.
        List<BakedModel> drawn = mc.getBlockRenderer().getModelRenderer().rendered;
        ItemStack portable = new ItemStack(TItems.PORTABLE_STATION.get());
        player().setItemSlot(EquipmentSlot.CHEST, portable);
        BakedModel off = mc.getModelManager().getModel(PortableStationLayer.BACKPACK_MODEL);
        BakedModel on = mc.getModelManager().getModel(PortableStationLayer.BACKPACK_MODEL_ON);
        // The off model has to be a real model and not the missing model, and the on model has to
        // be a different model.
        assertNotEquals(mc.getModelManager().getMissingModel(), off);
        assertNotEquals(off, on);
        // The sequence off, on, off checks both transitions.
        for (boolean active : new boolean[] {false, true, false}) {
            PortableStationItem.setActive(portable, active);
            // One tick passes after the active flag changes and before the render is checked.
            tick(1);
            drawn.clear();
            // 0xF000F0 is a packed light value; the tests only check which model is drawn, so it
            // does not affect the outcome.
            layer.render(new PoseStack(), type -> null, 0xF000F0, mc.player, 0, 0, 0, 0, 0, 0);
            assertEquals(List.of(active ? on : off), drawn);
        }
        // With nothing in the chest slot, the layer draws no model at all.
        player().setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        tick(1);
        drawn.clear();
        layer.render(new PoseStack(), type -> null, 0xF000F0, mc.player, 0, 0, 0, 0, 0, 0);
        assertTrue(drawn.isEmpty());
    }
}
