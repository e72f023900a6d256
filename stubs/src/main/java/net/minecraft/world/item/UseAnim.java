// Stand-in for Minecraft: hand animations while an item is in use.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, TOOT_HORN
}
