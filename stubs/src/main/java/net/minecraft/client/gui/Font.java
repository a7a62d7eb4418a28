// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font, written for this project from the mod's calls.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;

import org.joml.Matrix4f;

/** A fixed-width font: every character is 6 px wide. Nothing is drawn; world text is recorded. */
public class Font {
    public Font() {
    }

    /** width: 6 px per character. */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }

    /** width of a Component. */
    public int m_92852_(FormattedText text) {
        return text == null ? 0 : m_92895_(text.getString());
    }

    /** drawInBatch: world-space text; recorded when the buffers are the recording BufferSource. Returns the end x. */
    public int m_271703_(String text, float x, float y, int argb, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int bgArgb, int light) {
        if (buffers instanceof MultiBufferSource.BufferSource recording) {
            recording.recordText(text);
        }
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
