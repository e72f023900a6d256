// Stand-in for Minecraft: a single-line text field with a cursor, length limit, filter and responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursor = Math.min(cursor, maxLength);
            changed();
        }
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setTextColor(int color) { this.textColor = color; }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    public boolean canConsumeInput() { return visible && isFocused(); }

    /** Inserts text at the cursor, within the length limit and the filter. */
    public void insertText(String text) {
        String add = text.substring(0, Math.min(text.length(), maxLength - value.length()));
        String next = value.substring(0, cursor) + add + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor += add.length();
        changed();
    }

    private void delete(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
        changed();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Unlike Minecraft, this stub has no text selection, clipboard, shift or ctrl word keys,
        // and no editable flag; only these six keys do anything.
        switch (keyCode) {
            case 259 -> delete(cursor - 1, cursor); // backspace
            case 261 -> delete(cursor, cursor + 1); // delete
            case 262 -> cursor = Math.min(value.length(), cursor + 1); // right
            case 263 -> cursor = Math.max(0, cursor - 1); // left
            case 268 -> cursor = 0; // home
            case 269 -> cursor = value.length(); // end
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        if (c < 32 || c == 127 || c == '§') return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public void onClick(double mx, double my) { setFocused(true); }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only the value is drawn: no border, background, cursor or scrolling, unlike Minecraft.
        g.drawString(font, value, getX() + (bordered ? 4 : 0), getY() + (bordered ? (height - 8) / 2 : 0), textColor, true);
    }
}
