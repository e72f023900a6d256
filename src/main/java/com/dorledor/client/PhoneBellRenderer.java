/*
 * Draws the phone's bell as a separate standalone model, only when the block state's BELL flag is
 * set. registerModels must run during ModelEvent.RegisterAdditional so the model manager can later
 * give back the HOME and PAY models that render looks up. render picks the payphone or home model
 * from the block type, turns it to the block's facing, and shakes it while RINGING is set.
 */
package com.dorledor.client;

import com.dorledor.CreateConnection;
import com.dorledor.phone.AbstractPhoneBlock;
import com.dorledor.phone.PayphoneBlock;
import com.dorledor.phone.TelephoneBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Renders the separate bell model of a phone, shaking it while the phone rings. */
public class PhoneBellRenderer implements BlockEntityRenderer<TelephoneBlockEntity> {
    public static final ModelResourceLocation HOME = ModelResourceLocation.standalone(
            CreateConnection.id("block/phone_bell_home"));
    public static final ModelResourceLocation PAY = ModelResourceLocation.standalone(
            CreateConnection.id("block/phone_bell_pay"));

    public PhoneBellRenderer(BlockEntityRendererProvider.Context ctx) {}

    /**
     * Registers both standalone bell models so the model manager loads them with the other models.
     */
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        event.register(HOME);
        event.register(PAY);
    }

    @Override
    public void render(TelephoneBlockEntity be, float partialTick, PoseStack ms,
                       MultiBufferSource buffers, int light, int overlay) {
        BlockState state = be.getBlockState();
        // Blocks without the BELL property, or with it false, draw no bell.
        if (!state.hasProperty(AbstractPhoneBlock.BELL) || !state.getValue(AbstractPhoneBlock.BELL)) return;
        boolean pay = state.getBlock() instanceof PayphoneBlock;
        BakedModel model = Minecraft.getInstance().getModelManager().getModel(pay ? PAY : HOME);
        // Uses the FACING property where the state has it and otherwise falls back to the
        // horizontal facing property.
        Direction facing = state.hasProperty(HorizontalDirectionalBlock.FACING)
                ? state.getValue(HorizontalDirectionalBlock.FACING)
                : state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        // NORTH and any other value keep the model unturned; the pose is rotated by the negative
        // of this angle.
        float yRot = switch (facing) {
            case SOUTH -> 180;
            case WEST -> 270;
            case EAST -> 90;
            default -> 0;
        };
        ms.pushPose();
        // Moves to the block's centre column before turning and back afterwards, so the model
        // turns in place inside its block.
        ms.translate(.5, 0, .5);
        ms.mulPose(Axis.YP.rotationDegrees(-yRot));
        ms.translate(-.5, 0, -.5);
        if (state.getValue(AbstractPhoneBlock.RINGING) && be.getLevel() != null) {
            // Time in seconds from game ticks plus the partial tick, so the shake stays smooth
            // between ticks.
            double t = (be.getLevel().getGameTime() + (double) partialTick) / 20.0;
            // Shakes up to 7 degrees about Y at 11 cycles per second and up to 4 degrees about Z
            // at 7.3 per second; the two rates do not match, so the motion does not settle into
            // one plain back-and-forth swing.
            float wobbleY = (float) Math.sin(t * Math.PI * 2 * 11) * 7f;
            float wobbleZ = (float) Math.cos(t * Math.PI * 2 * 7.3) * 4f;
            // The pivot differs between the two models; translating to it and back makes the
            // wobble turn about that point rather than the block corner.
            float px = pay ? 6/64f : 8/64f;
            float py = pay ? 8.4f/64f : 14.4f/64f;
            float pz = pay ? 4f/16f : 4.6f/16f;
            ms.translate(px, py, pz);
            ms.mulPose(Axis.YP.rotationDegrees(wobbleY));
            ms.mulPose(Axis.ZP.rotationDegrees(wobbleZ));
            ms.translate(-px, -py, -pz);
            // Adds a small side-to-side jitter of at most 0.006 blocks on X and Z.
            ms.translate((float) Math.sin(t*157) * 0.006f, 0, (float) Math.cos(t*131) * 0.006f);
        }
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                ms.last(), buffers.getBuffer(RenderType.cutout()), state, model,
                1,1,1, light, overlay, ModelData.EMPTY, RenderType.cutout());
        // Restores the pose stack so these transforms do not affect other rendering.
        ms.popPose();
    }
}
