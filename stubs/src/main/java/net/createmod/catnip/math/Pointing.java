// Stand-in for Catnip: the four screen directions an overlay arrow can point.
package net.createmod.catnip.math;

public enum Pointing { DOWN, RIGHT }
