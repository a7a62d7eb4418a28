// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen, written for this project from the mod's calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** Base of the mod's screens: holds widgets, focus and size; input is routed to the widgets. */
public abstract class Screen implements Renderable {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    /** The widgets added, each both an input listener and a renderable. */
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Host: (re)initialise for a client and window size, then run the screen's own init. */
    public final void init(Minecraft mc, int width, int height) {
        this.f_96541_ = mc;
        this.f_96547_ = mc != null && mc.f_91062_ != null ? mc.f_91062_ : new Font();
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        focused = null;
        m_7856_();
    }

    /** init: add widgets. */
    protected void m_7856_() {
    }

    /** hasShiftDown. */
    public static boolean m_96638_() {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.shiftDown;
    }

    /** renderBackground: a dim fill over the whole screen. */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** render: draws the renderable widgets. */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener c : children) ((Renderable) c).m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** addRenderableWidget. */
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** setInitialFocus. */
    protected void m_264313_(GuiEventListener listener) {
        setFocused(listener);
    }

    /** onClose. */
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    /** isPauseScreen. */
    public boolean m_7043_() {
        return true;
    }

    /** keyPressed: Escape (256) closes, other keys go to the focused widget. */
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(key, scan, mods);
    }

    /** mouseClicked: the first widget under the point that takes the click gets focus. */
    public boolean m_6375_(double mx, double my, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.isMouseOver(mx, my) && child.mouseClicked(mx, my, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled. */
    public boolean m_6050_(double mx, double my, double delta) {
        return false;
    }

    // ---- host members ----

    /** Host: a typed character goes to the focused widget. */
    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    private void setFocused(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }
}
