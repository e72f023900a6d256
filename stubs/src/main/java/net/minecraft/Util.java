// Stand-in for Minecraft: misc utilities (clocks).
package net.minecraft;

import java.util.function.Consumer;

public final class Util {
    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
    public static long getNanos() { return System.nanoTime(); }
    public static <T> T make(T value, Consumer<? super T> init) { init.accept(value); return value; }
}
