/*
 * Client-only entry point that registers the client config and its config screen, then wires
 * listeners on the mod bus and on the game bus. Setup work gives mod items Create-style
 * descriptions and an active model property. Client extensions animate the megaphone and the hand
 * microphone in first person while they are in use.
 */
package com.dorledor.client;

import com.dorledor.CreateConnection;
import com.dorledor.client.ponder.ConnectionPonderPlugin;
import com.dorledor.config.ConnectionClientConfig;
import com.dorledor.radio.PortableStationItem;
import com.dorledor.radio.WalkieTalkieItem;
import com.dorledor.registry.TBlockEntities;
import com.dorledor.registry.TItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.lang.FontHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;

@Mod(value = "create_connection", dist = Dist.CLIENT)
public class CreateConnectionClient {
    public CreateConnectionClient(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ConnectionClientConfig.SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Listeners on modBus handle registration and setup; the two added to NeoForge.EVENT_BUS
        // further down run during play.
        modBus.addListener(CreateConnectionClient::clientSetup);
        PonderIndex.addPlugin(new ConnectionPonderPlugin());
        modBus.addListener(PhoneColors::blocks);
        modBus.addListener(PhoneColors::items);
        modBus.addListener(PhoneBellRenderer::registerModels);
        modBus.addListener(PortableStationLayer::registerModels);
        modBus.addListener(PortableStationLayer::addLayers);
        modBus.addListener(CreateConnectionClient::clientExtensions);
        // Telephone block entities are drawn by PhoneBellRenderer.
        modBus.addListener((EntityRenderersEvent.RegisterRenderers e) -> e.registerBlockEntityRenderer(TBlockEntities.TELEPHONE.get(), PhoneBellRenderer::new));

        NeoForge.EVENT_BUS.addListener(ClientHooks::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientHooks::onInteractionTriggered);
    }

    private static void clientSetup(FMLClientSetupEvent event) {
        // Queued to run on the main thread instead of in the parallel setup step.
        event.enqueueWork(() -> {
            for (DeferredHolder<Item, ? extends Item> entry : TItems.ITEMS.getEntries()) {
                Item item = entry.get();
                // Every mod item except the speaker and the microphone gets a description tooltip
                // in the standard Create palette.
                if (item == TItems.SPEAKER.get() || item == TItems.MICROPHONE.get())
                    continue;
                TooltipModifier.REGISTRY.register(item, new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE));
            }
        });
        event.enqueueWork(() -> {
            // The active property reads 1.0 when the stack is active and 0.0 otherwise, for item
            // models to switch on.
            ItemProperties.register(TItems.WALKIE_TALKIE.get(), CreateConnection.id("active"),
                (stack, level, entity, seed) -> WalkieTalkieItem.isActive(stack) ? 1.0F : 0.0F);
            ItemProperties.register(TItems.PORTABLE_STATION.get(), CreateConnection.id("active"),
                (stack, level, entity, seed) -> PortableStationItem.isActive(stack) ? 1.0F : 0.0F);
        });
    }

    private static void clientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
                // Only the stack currently in use is moved; returning false leaves the default
                // hand transform in place.
                if (!player.isUsingItem() || player.getUseItem() != itemInHand)
                    return false;
                // Mirrors the x offset and the rotation for the left arm.
                int side = arm == HumanoidArm.RIGHT ? 1 : -1;
                // Progress rises linearly to 1 over the first 4 ticks of use and then holds; at 2
                // ticks it is 0.5, placing the right-hand item at x 0.43, y -0.44, z -0.67, turned
                // -15 degrees about Y.
                float prog = Math.min(1f, (player.getTicksUsingItem() + partialTick) / 4f);
                poseStack.translate(side * (0.56f - 0.26f * prog), -0.52f + 0.16f * prog, -0.72f + 0.10f * prog);
                poseStack.mulPose(Axis.YP.rotationDegrees(side * -30f * prog));
                return true;
            }
        }, TItems.MEGAPHONE.get());
        event.registerItem(new IClientItemExtensions() {
            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
                if (!player.isUsingItem() || player.getUseItem() != itemInHand)
                    return false;
                int side = arm == HumanoidArm.RIGHT ? 1 : -1;
                // Reaches full progress after 5 ticks of use.
                float prog = Math.min(1f, (player.getTicksUsingItem() + partialTick) / 5f);
                // Smoothstep easing: 0.5 stays 0.5 while 0.2 becomes 0.104, so the motion starts
                // and ends slowly.
                prog = prog * prog * (3f - 2f * prog);
                // At full progress the right-hand item sits at x 0.16, y -0.47, z -0.67, turned 15
                // degrees about Y and tilted 40 degrees about X.
                poseStack.translate(side * (0.56f - 0.40f * prog), -0.52f + 0.05f * prog, -0.72f + 0.05f * prog);
                poseStack.mulPose(Axis.YP.rotationDegrees(side * 15f * prog));
                poseStack.mulPose(Axis.XP.rotationDegrees(40f * prog));
                return true;
            }
        }, TItems.HAND_MICROPHONE.get());
    }
}
