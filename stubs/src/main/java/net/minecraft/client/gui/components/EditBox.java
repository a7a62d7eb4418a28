// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox, written for this project from the mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field; typing appends at the end, backspace (259) removes the last character. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, width, height, narration);
        this.font = font;
    }

    /** setMaxLength: also cuts the current value down. */
    public void m_94199_(int maxLength) {
        this.maxLength = Math.max(0, maxLength);
        if (value.length() > this.maxLength) value = value.substring(0, this.maxLength);
    }

    /** setValue (cut to the max length). */
    public void m_94144_(String value) {
        String v = value == null ? "" : value;
        this.value = v.length() > maxLength ? v.substring(0, maxLength) : v;
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    /** Host: type text at the end, keeping only what fits in the max length. */
    public void insertText(String text) {
        StringBuilder sb = new StringBuilder(value);
        for (char c : text.toCharArray()) {
            if (sb.length() >= maxLength) break;
            if (!Character.isISOControl(c)) sb.append(c);
        }
        value = sb.toString();
    }

    @Override
    public boolean charTyped(char c) {
        if (Character.isISOControl(c)) return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (key == 259) { // backspace
            if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + width, y + height, 0xFF000000);
        if (!value.isEmpty()) {
            g.m_280488_(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
        }
    }
}
