// Stand-in for Catnip: text palettes used by tooltips.
package net.createmod.catnip.lang;

import net.minecraft.network.chat.Style;

public final class FontHelper {
    private FontHelper() {}

    public record Palette(Style primary, Style highlight) {
        public static final Palette STANDARD_CREATE = new Palette(styleFromColor(0xC9974C), styleFromColor(0xF1DD79));

        public static Style styleFromColor(int rgb) { return Style.EMPTY.withColor(rgb); }
    }
}
