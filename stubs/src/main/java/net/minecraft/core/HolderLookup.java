// Stand-in for Minecraft: registry lookups handed to serialisation code (the stand-in only has the built-in ones).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider { }
}
