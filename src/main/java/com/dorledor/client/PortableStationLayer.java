/*
 * Draws a backpack model on any living entity whose chest slot holds a portable station, and hooks
 * itself into entity renderers while the add-layers event runs. registerModels makes the two
 * standalone models available so render can later fetch them by id. addLayers makes three
 * reflective passes (player skins, entity types, then map fields of the event), all sharing one
 * visited set that attachToRenderer checks and fills. At draw time, render checks the chest item,
 * picks the model by the station's active flag, and moves into the body's transform before
 * drawing.
 */
package com.dorledor.client;

import com.dorledor.CreateConnection;
import com.dorledor.radio.PortableStationItem;
import com.dorledor.registry.TBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Renders a {@link PortableStationItem} worn in the chest slot as a
 * backpack on the wearer's body, using {@link #BACKPACK_MODEL} or {@link #BACKPACK_MODEL_ON}
 * depending on whether the station is active.
 *
 * <p>The layer is attached reflectively to player skin renderers, the armor stand renderer and any
 * other renderer whose model is a {@link HumanoidModel}; a shared {@code visited} set makes sure each
 * renderer gets the layer only once.
 */
public class PortableStationLayer extends RenderLayer<Entity, EntityModel<Entity>> {
    /**
     * render looks both models up by these ids, so they have to be registered through
     * registerModels first.
     */
    public static final ModelResourceLocation BACKPACK_MODEL =
            ModelResourceLocation.standalone(CreateConnection.id("block/portable_station_backpack"));
    public static final ModelResourceLocation BACKPACK_MODEL_ON =
            ModelResourceLocation.standalone(CreateConnection.id("block/portable_station_backpack_on"));

    public PortableStationLayer(RenderLayerParent<Entity, EntityModel<Entity>> renderer) {
        super(renderer);
    }

    /**
     * Registers both variants because render can switch between them at any frame as the station's
     * active flag changes.
     */
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        event.register(BACKPACK_MODEL);
        event.register(BACKPACK_MODEL_ON);
    }

    /**
     * Reflectively attach a fresh {@link PortableStationLayer} to a {@link RenderLayerParent} through
     * its one-argument {@code addLayer} method (public first, then declared ones up the class
     * hierarchy), skipping renderers that were already visited.
     */
    private static void attachToRenderer(Object renderer, Set<Object> visited) {
        // Non-parents return before touching the set, so visited holds only renderers that could
        // take a layer; a renderer reached again by a later pass makes add return false and is
        // skipped.
        if (!(renderer instanceof RenderLayerParent<?, ?> parent)) return;
        if (!visited.add(renderer)) return;
        try {
            boolean added = false;
            // getMethods lists only public methods, inherited ones included; a match is by name
            // and one parameter alone, and only the first match is invoked.
            for (Method m : renderer.getClass().getMethods()) {
                if (m.getName().equals("addLayer") && m.getParameterCount() == 1) {
                    m.invoke(renderer, new PortableStationLayer((RenderLayerParent) parent));
                    added = true;
                    break;
                }
            }
            // The fallback walks declared methods from the concrete class upward, making a
            // non-public addLayer callable; the loop condition stops at the first class where one
            // was invoked.
            if (!added) {
                for (Class<?> c = renderer.getClass(); c != null && !added; c = c.getSuperclass()) {
                    for (Method m : c.getDeclaredMethods()) {
                        if (m.getName().equals("addLayer") && m.getParameterCount() == 1) {
                            m.setAccessible(true);
                            m.invoke(renderer, new PortableStationLayer((RenderLayerParent) parent));
                            added = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // If reflection fails, we just don't add the layer to this renderer
        }
    }

    @SuppressWarnings("unchecked")
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Identity-based, so renderers are matched by reference rather than equals, and the same
        // set is shared by all three passes below.
        Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());

        // 1) The player renderer of each skin.
        try {
            // Each pass has its own try, so a missing method or failed call in one pass does not
            // stop the passes after it.
            Method getSkins = event.getClass().getMethod("getSkins");
            Iterable<Object> skins = (Iterable<Object>) getSkins.invoke(event);

            // Found by name and one parameter; if none exists the skin pass does nothing.
            Method getSkin = null;
            for (Method m : event.getClass().getMethods()) {
                if (m.getName().equals("getSkin") && m.getParameterCount() == 1) {
                    getSkin = m;
                    break;
                }
            }

            if (getSkin != null && skins != null) {
                for (Object skin : skins) {
                    Object renderer = getSkin.invoke(event, skin);
                    attachToRenderer(renderer, visited);
                }
            }
        } catch (Throwable ignored) {}

        // 2) Entity-type renderers: the armor stand, plus every type whose renderer uses a
        //    humanoid model.
        try {
            Method getRenderer = null;
            for (Method m : event.getClass().getMethods()) {
                if (m.getName().equals("getRenderer") && m.getParameterCount() == 1) {
                    getRenderer = m;
                    break;
                }
            }

            if (getRenderer != null) {
                try {
                    // The armor stand gets the layer whatever its model is, unlike the type loop
                    // below, and sits in its own try so a failure here still lets that loop run.
                    Object armorStandRenderer = getRenderer.invoke(event, EntityType.ARMOR_STAND);
                    attachToRenderer(armorStandRenderer, visited);
                } catch (Throwable ignored) {}

                try {
                    Method getEntityTypes = event.getClass().getMethod("getEntityTypes");
                    Iterable<Object> types = (Iterable<Object>) getEntityTypes.invoke(event);
                    if (types != null) {
                        for (Object type : types) {
                            Object renderer = getRenderer.invoke(event, type);
                            if (renderer instanceof RenderLayerParent<?, ?> parent) {
                                // Only renderers whose current model is a HumanoidModel take the
                                // layer here, since render relies on that model's body part for
                                // placement.
                                if (parent.getModel() instanceof HumanoidModel<?>) {
                                    attachToRenderer(renderer, visited);
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        // 3) Humanoid renderers found in any map field of the event, to catch renderers the
        //    getters above don't reach.
        try {
            // Walks the declared fields of the event class and each superclass up to Object,
            // reading every Map-typed field, private ones included, and checking its values the
            // same way as the type pass.
            Class<?> ec = event.getClass();
            while (ec != null && ec != Object.class) {
                for (Field f : ec.getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object mapObj = f.get(event);
                        if (mapObj instanceof Map<?, ?> map) {
                            for (Object renderer : map.values()) {
                                if (renderer instanceof RenderLayerParent<?, ?> parent) {
                                    if (parent.getModel() instanceof HumanoidModel<?>) {
                                        attachToRenderer(renderer, visited);
                                    }
                                }
                            }
                        }
                    }
                }
                ec = ec.getSuperclass();
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Entity entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // Only living entities have equipment slots to read the chest item from.
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        ItemStack chest = living.getItemBySlot(EquipmentSlot.CHEST);
        if (chest == null || !(chest.getItem() instanceof PortableStationItem)) {
            return;
        }

        // The active flag alone chooses between the lit and unlit backpack model.
        boolean active = PortableStationItem.isActive(chest);
        Minecraft mc = Minecraft.getInstance();
        BakedModel model = mc.getModelManager().getModel(active ? BACKPACK_MODEL_ON : BACKPACK_MODEL);
        if (model == null) {
            return;
        }

        poseStack.pushPose();
        EntityModel<Entity> parentModel = getParentModel();
        // For a young model the backpack is shifted by 0.75 on y and halved in every axis before
        // the body transform is applied.
        if (parentModel != null && parentModel.young) {
            poseStack.translate(0.0f, 0.75f, 0.0f);
            poseStack.scale(0.5f, 0.5f, 0.5f);
        }
        // Applying the body part's own translation and rotation makes the backpack follow the
        // torso as it leans and turns.
        if (parentModel instanceof HumanoidModel<?> humanoid && humanoid.body != null) {
            humanoid.body.translateAndRotate(poseStack);
        }
        // The 180° turn about Z and the shift of -0.5, -0.75, -0.5 place the unit-cube block model
        // so its x and z center sits on the body origin.
        poseStack.mulPose(Axis.ZP.rotationDegrees(180.0f));
        poseStack.translate(-0.5f, -0.75f, -0.5f);
        // The radio station's default block state is passed as the state argument, white tint
        // 1,1,1 leaves the model's colors unchanged, and both buffer and render type use cutout.
        mc.getBlockRenderer().getModelRenderer().renderModel(
                poseStack.last(),
                buffer.getBuffer(RenderType.cutout()),
                TBlocks.RADIO_STATION.get().defaultBlockState(),
                model,
                1.0f, 1.0f, 1.0f,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                ModelData.EMPTY,
                RenderType.cutout());
        // Pops the pose pushed above so the scale and transforms do not leak into other layers.
        poseStack.popPose();
    }
}
