// Stand-in for Minecraft: the entity renderers by type and the player renderers by skin model.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, LivingEntityRenderer<?, ?>> renderers = new LinkedHashMap<>();
    public final Map<String, LivingEntityRenderer<?, ?>> playerRenderers = new LinkedHashMap<>();

    public EntityRenderDispatcher() {
        // Only humanoid renderers: the two player skin models and the armour stand.
        playerRenderers.put("default", humanoid());
        playerRenderers.put("slim", humanoid());
        renderers.put(EntityType.ARMOR_STAND, humanoid());
    }

    private static LivingEntityRenderer<LivingEntity, HumanoidModel<LivingEntity>> humanoid() {
        return new LivingEntityRenderer<>(new HumanoidModel<>(new ModelPart()));
    }
}
