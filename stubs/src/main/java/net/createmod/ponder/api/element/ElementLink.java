// Stand-in for Ponder: a handle to an element created in a scene.
package net.createmod.ponder.api.element;

public class ElementLink<T> {
    private final Class<T> elementClass;

    public ElementLink(Class<T> elementClass) { this.elementClass = elementClass; }

    public Class<T> getElementClass() { return elementClass; }
}
