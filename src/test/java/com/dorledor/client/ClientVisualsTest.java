/*
 * Checks client-side visuals. The tests cover the active item property of the walkie-talkie and
 * portable station as use toggles it, and the hand pose of the megaphone and hand microphone while
 * they are used. They also cover the tints of phones and the walkie-talkie per layer, and the
 * phone bell renderer drawing a bell model only when the BELL state is set. Items are handed to
 * the server player and read back through MC.player, with ticks in between for the client to catch
 * up. cleanUp releases the use key, stops item use for both players, empties the main hand, clears
 * the phone position and ticks once, so each test starts from that state.
 */
package com.dorledor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.CreateConnection;
import com.dorledor.ModTestBase;
import com.dorledor.phone.AbstractPhoneBlock;
import com.dorledor.phone.TelephoneBlockEntity;
import com.dorledor.registry.TBlockEntities;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TItems;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientVisualsTest extends ModTestBase {

    private static final Minecraft MC = Minecraft.getInstance();
    private static final BlockPos PHONE = new BlockPos(60, 1, 10000);

    @AfterEach
    void cleanUp() {
        MC.options.keyUse.setDown(false);
        MC.player.stopUsingItem();
        player().stopUsingItem();
        player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        level().setBlockAndUpdate(PHONE, Blocks.AIR.defaultBlockState());
        tick(1);
    }

    /**
     * Looks up the mod's "active" item property and calls it with seed 0; the tests expect 0 or 1
     * back.
     */
    private static float active(ItemStack stack) {
        return ItemProperties.getProperty(stack, CreateConnection.id("active")).call(stack, MC.level, MC.player, 0);
    }

    @Test
    void activePropertyFollowsTheToggle() {
        // Sneaking is turned off and the off hand emptied before each item is used twice in the
        // main hand.
        player().setShiftKeyDown(false);
        player().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        for (Item item : List.of(TItems.WALKIE_TALKIE.get(), TItems.PORTABLE_STATION.get())) {
            player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            assertEquals(0f, active(player().getMainHandItem()), item.toString());
            // Each use flips the property: 0 becomes 1, and the second use turns it back to 0.
            player().useItem(InteractionHand.MAIN_HAND);
            assertEquals(1f, active(player().getMainHandItem()), item.toString());
            player().useItem(InteractionHand.MAIN_HAND);
            assertEquals(0f, active(player().getMainHandItem()), item.toString());
        }
    }

    /** The hand transform's translation at full progress (partial tick far past the ease-in). */
    private static float[] pose(HumanoidArm arm) {
        PoseStack ps = new PoseStack();
        ItemStack used = MC.player.getUseItem();
        // A partial tick of 10 is far past the ease-in, so the translation is the full pose. The
        // call must report that it applied a transform.
        assertTrue(IClientItemExtensions.of(used).applyForgeHandTransform(ps, MC.player, arm, used, 10f, 0, 0));
        Matrix4f m = ps.last().pose();
        // m30, m31 and m32 are the matrix's translation column, which is what the expected offsets
        // describe.
        return new float[] {m.m30(), m.m31(), m.m32()};
    }

    @Test
    void megaphoneAndHandMicrophoneTakeTheirPoseWhileUsed() {
        // No screen and no hit target, so holding use uses the held item rather than a block or an
        // entity.
        MC.setScreen(null);
        MC.hitResult = null;
        player().setShiftKeyDown(false);
        // Right-arm translations at full pose, per item.
        Map<Item, float[]> expected = Map.of(TItems.MEGAPHONE.get(), new float[] {0.30f, -0.36f, -0.62f},
                TItems.HAND_MICROPHONE.get(), new float[] {0.16f, -0.47f, -0.67f});
        expected.forEach((item, right) -> {
            player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
            tick(1);
            ItemStack held = MC.player.getMainHandItem();
            // Before the use key is held, the transform must not apply.
            assertFalse(IClientItemExtensions.of(held).applyForgeHandTransform(new PoseStack(), MC.player,
                    HumanoidArm.RIGHT, held, 10f, 0, 0), "no pose while not used");
            MC.options.keyUse.setDown(true);
            tick(1);
            assertTrue(MC.player.isUsingItem(), item.toString());
            assertArrayEquals(right, pose(HumanoidArm.RIGHT), 1e-5f);
            // The left arm mirrors the right: x is negated and y and z are kept, so the
            // megaphone's 0.30 becomes -0.30.
            assertArrayEquals(new float[] {-right[0], right[1], right[2]}, pose(HumanoidArm.LEFT), 1e-5f);
            // cleanUp is called directly, so the next item in the map starts with the key released
            // and an empty hand.
            cleanUp();
        });
    }

    @Test
    void phonesAreTintedByTheirColour() {
        // The dye colour has no alpha byte, so full alpha is added to match the tint the colour
        // handler returns.
        int red = 0xFF000000 | DyeColor.RED.getTextureDiffuseColor();
        BlockState home = TBlocks.HOME_PHONE.get().defaultBlockState(), pay = TBlocks.PAYPHONE.get().defaultBlockState();
        // The COLOR property is set to the dye id plus one.
        BlockState redHome = home.setValue(AbstractPhoneBlock.COLOR, DyeColor.RED.getId() + 1);
        var blocks = MC.getBlockColors();
        // The home phone tints layer 0 by its colour and leaves layer 1 white. The payphone tints
        // layer 1, default 0xFFFFC552, and keeps layer 0 at 0xFF453F3C.
        assertEquals(0xFF453F3C, blocks.getColor(home, null, null, 0));
        assertEquals(red, blocks.getColor(redHome, null, null, 0));
        assertEquals(0xFFFFFFFF, blocks.getColor(redHome, null, null, 1));
        assertEquals(0xFFFFC552, blocks.getColor(pay, null, null, 1));
        assertEquals(red, blocks.getColor(pay.setValue(AbstractPhoneBlock.COLOR, DyeColor.RED.getId() + 1), null, null, 1));
        assertEquals(0xFF453F3C, blocks.getColor(pay, null, null, 0));

        ItemStack phone = new ItemStack(TBlocks.HOME_PHONE.get());
        assertEquals(0xFF453F3C, MC.getItemColors().getColor(phone, 0));
        // On an item stack the colour is a block-state component whose property value is the same
        // id-plus-one number written as a string.
        phone.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(Map.of("color", String.valueOf(DyeColor.RED.getId() + 1))));
        assertEquals(red, MC.getItemColors().getColor(phone, 0));
        ItemStack walkie = new ItemStack(TItems.WALKIE_TALKIE.get());
        // The walkie-talkie has its own tint on layer 0 and white on layer 1.
        assertEquals(0xFFD89E68, MC.getItemColors().getColor(walkie, 0));
        assertEquals(0xFFFFFFFF, MC.getItemColors().getColor(walkie, 1));
    }

    /** Renders the client's phone at PHONE; the models drawn. */
    private static List<BakedModel> render(Block block, boolean bell) {
        // The player is moved to the phone and a tick passes before the phone is placed; the
        // client level's block entity is then rendered.
        player().setPos(PHONE.getCenter());
        tick(1);
        level().setBlockAndUpdate(PHONE, block.defaultBlockState().setValue(AbstractPhoneBlock.BELL, bell));
        BlockEntityRenderer<TelephoneBlockEntity> renderer = BlockEntityRenderers.create(TBlockEntities.TELEPHONE.get());
        // The model renderer records every model it draws. Only the entries added by this render
        // call are returned, as a copy.
        List<BakedModel> drawn = MC.getBlockRenderer().getModelRenderer().rendered;
        int before = drawn.size();
        renderer.render((TelephoneBlockEntity) MC.level.getBlockEntity(PHONE), 0f, new PoseStack(), type -> null, 0, 0);
        return List.copyOf(drawn.subList(before, drawn.size()));
    }

    @Test
    void bellRendererDrawsTheBellModelOnlyWithABell() {
        // With no bell nothing is drawn. With a bell, each phone draws its own bell model, and the
        // payphone's bell must not be the missing model.
        assertEquals(List.of(), render(TBlocks.HOME_PHONE.get(), false));
        assertEquals(List.of(MC.getModelManager().getModel(PhoneBellRenderer.HOME)), render(TBlocks.HOME_PHONE.get(), true));
        assertEquals(List.of(MC.getModelManager().getModel(PhoneBellRenderer.PAY)), render(TBlocks.PAYPHONE.get(), true));
        assertNotEquals(MC.getModelManager().getMissingModel(), MC.getModelManager().getModel(PhoneBellRenderer.PAY));
    }
}
