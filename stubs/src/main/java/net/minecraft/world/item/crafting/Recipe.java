// Stand-in for Minecraft: a recipe (here only what the data file says).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

public interface Recipe<T> {
    /** The recipe's JSON as read from data/<ns>/recipe/<path>.json. */
    JsonObject json();
}
