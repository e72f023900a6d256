// Stand-in for NeoForge: the physical side a mod class or member is meant for.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
