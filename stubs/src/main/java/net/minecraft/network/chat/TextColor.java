// Stand-in for Minecraft: an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int getValue) {
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }
    @Override public String toString() { return String.format("#%06X", getValue); }
}
