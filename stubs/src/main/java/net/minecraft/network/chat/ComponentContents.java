// Stand-in for Minecraft: what a text component shows (plain text, a translation...).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The resolved text of these contents alone (stand-in for Minecraft's visitor). */
    String resolveText();
}
