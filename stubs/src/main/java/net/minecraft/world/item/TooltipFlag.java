// Stand-in for Minecraft: tooltip detail flags.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false, false);

    record Default(boolean isAdvanced, boolean isCreative) implements TooltipFlag {}
}
