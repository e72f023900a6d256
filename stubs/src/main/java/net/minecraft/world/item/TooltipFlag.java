// Stand-in for Minecraft: tooltip detail flags.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false);
    Default ADVANCED = new Default(true, false);

    boolean isAdvanced();

    boolean isCreative();

    record Default(boolean isAdvanced, boolean isCreative) implements TooltipFlag {}
}
