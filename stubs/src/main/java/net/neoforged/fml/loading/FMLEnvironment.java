// Stand-in for NeoForge FML: facts about the running launch (development launch on the client side).
package net.neoforged.fml.loading;

public final class FMLEnvironment {
    /** False in a development launch; the start may change it before building the mods. */
    public static boolean production = false;

    private FMLEnvironment() {
    }
}
