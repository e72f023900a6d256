// Stand-in for Minecraft: a baked model; here only an identity handed out by the model manager.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
