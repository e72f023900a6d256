// Stand-in for Ponder: a scene element holding an entity.
package net.createmod.ponder.api.element;

public interface EntityElement {
}
