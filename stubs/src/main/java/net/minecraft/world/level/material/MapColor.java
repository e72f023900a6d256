// Stand-in for Minecraft: the colour a block shows on maps.
package net.minecraft.world.level.material;

/**
 * Holds no id or colour, unlike Minecraft's MapColor.
 */
public class MapColor {
    public static final MapColor FIRE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor DIRT = new MapColor();
    public static final MapColor STONE = new MapColor();
    public static final MapColor WOOD = new MapColor();
    public static final MapColor COLOR_CYAN = new MapColor();
    public static final MapColor GOLD = new MapColor();

    private MapColor() {}
}
