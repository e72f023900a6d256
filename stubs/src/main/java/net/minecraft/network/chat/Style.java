// Stand-in for Minecraft: colour and text formats (bold, italic...) of a component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;

/**
 * This stub holds only a colour and formats, while Minecraft's Style also carries click and hover
 * events, insertion text and a font.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final TextColor color;
    private final Set<ChatFormatting> formats;

    Style(TextColor color, Set<ChatFormatting> formats) { this.color = color; this.formats = formats; }

    public TextColor getColor() { return color; }
    public boolean isEmpty() { return equals(EMPTY); }
    public Style withColor(TextColor c) { return new Style(c, formats); }
    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        if (f.isColor()) return withColor(f.getColor());
        Set<ChatFormatting> s = EnumSet.copyOf(formats);
        s.add(f);
        return new Style(color, s);
    }

    /** Wire form: formats as a bit mask by ordinal. */
    int formatBits() { int b = 0; for (ChatFormatting f : formats) b |= 1 << f.ordinal(); return b; }
    static Style of(TextColor color, int bits) {
        Set<ChatFormatting> s = EnumSet.noneOf(ChatFormatting.class);
        for (ChatFormatting f : ChatFormatting.values()) if ((bits & 1 << f.ordinal()) != 0) s.add(f);
        return new Style(color, s);
    }

    @Override public boolean equals(Object o) { return o instanceof Style s && Objects.equals(s.color, color) && s.formats.equals(formats); }
    @Override public int hashCode() { return Objects.hash(color, formats); }
    @Override public String toString() { return "Style{color=" + color + ", formats=" + formats + "}"; }
}
