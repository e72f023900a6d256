// Stand-in for Minecraft: a value with a serialised lower-case name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
