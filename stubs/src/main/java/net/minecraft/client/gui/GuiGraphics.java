// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics, written for this project from the mod's calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Records every fill and text draw instead of drawing, so a run or test can read what a screen shows. */
public class GuiGraphics {
    /** A recorded solid rectangle (corners normalised so x0 <= x1, y0 <= y1). */
    public record Fill(int x0, int y0, int x1, int y1, int argb) {}

    /** A recorded text draw: resolved text, left x, top y, colour. */
    public record Text(String text, int x, int y, int argb) {}

    private final Font font;
    private final List<Fill> fills = new ArrayList<>();
    private final List<Text> textDraws = new ArrayList<>();

    public GuiGraphics(Font font) {
        this.font = font;
    }

    /** fill: solid rectangle. */
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
        fills.add(new Fill(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), argb));
    }

    /** drawCenteredString (Component). */
    public void m_280653_(Font font, Component text, int centreX, int y, int argb) {
        m_280137_(font, text.getString(), centreX, y, argb);
    }

    /** drawCenteredString (String). */
    public void m_280137_(Font font, String text, int centreX, int y, int argb) {
        record(text, centreX - font.m_92895_(text) / 2, y, argb);
    }

    /** drawString (Component, shadow). */
    public int m_280430_(Font font, Component text, int x, int y, int argb) {
        return m_280056_(font, text.getString(), x, y, argb, true);
    }

    /** drawString (String, shadow). */
    public int m_280488_(Font font, String text, int x, int y, int argb) {
        return m_280056_(font, text, x, y, argb, true);
    }

    /** drawString with an explicit shadow flag; returns the end x. */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        record(text, x, y, argb);
        return x + font.m_92895_(text);
    }

    /** enableScissor: nothing is clipped (scrolled-off text is still recorded). */
    public void m_280588_(int x0, int y0, int x1, int y1) {
    }

    /** disableScissor. */
    public void m_280618_() {
    }

    private void record(String text, int x, int y, int argb) {
        textDraws.add(new Text(text, x, y, argb));
    }

    // ---- host accessors ----

    public Font font() {
        return font;
    }

    /** Texts in draw order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Text t : textDraws) out.add(t.text());
        return out;
    }

    public List<Fill> fills() {
        return Collections.unmodifiableList(fills);
    }
}
