// Stand-in for Minecraft: a key binding with a held state and queued clicks.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
    }

    public boolean isDown() { return down; }

    /** Holding the key down also queues one click, as a key press does. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
