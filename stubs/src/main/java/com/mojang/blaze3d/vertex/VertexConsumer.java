// Stand-in for Minecraft: a vertex sink; nothing is drawn, so it has no required members.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
