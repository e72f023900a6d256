// Stand-in for Ponder: a handle to an element created in a scene.
package net.createmod.ponder.api.element;

public class ElementLink<T> {
    public ElementLink(Class<T> elementClass) {}
}
