// Stand-in for Minecraft: the phases of a sculk sensor.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum SculkSensorPhase implements StringRepresentable {
    INACTIVE("inactive"), ACTIVE("active"), COOLDOWN("cooldown");

    private final String name;

    SculkSensorPhase(String name) { this.name = name; }
    @Override public String getSerializedName() { return name; }
    @Override public String toString() { return name; }
}
