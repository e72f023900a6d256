// Stand-in for Minecraft: the numeric NBT values (immutable).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    protected final Number value;

    protected NumericTag(Number value) { this.value = value; }

    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }
    @Override public Tag copy() { return this; }
    @Override public String getAsString() { return value.toString(); }

    @Override public void write(DataOutput out) throws IOException {
        switch (getId()) {
            case TAG_BYTE -> out.writeByte(getAsInt());
            case TAG_INT -> out.writeInt(getAsInt());
            case TAG_LONG -> out.writeLong(getAsLong());
            // Ids other than byte, int and long are written as a float here, while Minecraft's
            // DoubleTag writes a double.
            default -> out.writeFloat(getAsFloat());
        }
    }

    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return value + new String[]{"", "b", "s", "", "L", "f", "d"}[getId()]; }
}
