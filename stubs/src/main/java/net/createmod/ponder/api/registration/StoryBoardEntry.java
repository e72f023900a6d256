// Stand-in for Ponder: one storyboard registered for a component (schematic and program).
package net.createmod.ponder.api.registration;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public record StoryBoardEntry(ResourceLocation schematic, PonderStoryBoard board) {}
