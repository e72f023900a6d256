// Stand-in for Minecraft: a model part with its pivot and rotation (no cubes); children are made on demand.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    private final Map<String, ModelPart> children = new HashMap<>();

    public ModelPart getChild(String name) { return children.computeIfAbsent(name, n -> new ModelPart()); }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (zRot != 0) poseStack.mulPose(Axis.ZP.rotation(zRot));
        if (yRot != 0) poseStack.mulPose(Axis.YP.rotation(yRot));
        if (xRot != 0) poseStack.mulPose(Axis.XP.rotation(xRot));
    }
}
