// Stand-in for Minecraft: a recipe (here only what the data file says).
package net.minecraft.world.item.crafting;

public interface Recipe<T> {
}
