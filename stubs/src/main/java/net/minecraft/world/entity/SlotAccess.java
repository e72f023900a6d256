// Stand-in for Minecraft: read/write access to one item slot.
package net.minecraft.world.entity;

public interface SlotAccess {
}
