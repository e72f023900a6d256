// Stand-in for Minecraft: left (primary) or right (secondary) click in a slot.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY, SECONDARY
}
