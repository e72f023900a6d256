// Stand-in for Minecraft: an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);
    public static ByteTag valueOf(boolean v) { return v ? ONE : ZERO; }
    private ByteTag(byte v) { super(v); }
    /**
     * Allocates each time; Minecraft returns cached instances.
     */
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    @Override public byte getId() { return TAG_BYTE; }
}
