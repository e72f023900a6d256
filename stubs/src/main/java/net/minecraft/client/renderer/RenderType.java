// Stand-in for Minecraft: named render types (nothing is drawn).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private final String name;

    protected RenderType(String name) { this.name = name; }

    public static RenderType cutout() { return CUTOUT; }

    @Override
    public String toString() { return name; }
}
