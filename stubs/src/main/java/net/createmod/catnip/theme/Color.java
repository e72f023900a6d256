// Stand-in for Catnip: an ARGB colour value.
package net.createmod.catnip.theme;

public class Color {
    private final int value;

    public Color(int argb) { this.value = argb; }

    public int getRGB() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof Color c && c.value == value; }

    @Override
    public int hashCode() { return value; }
}
