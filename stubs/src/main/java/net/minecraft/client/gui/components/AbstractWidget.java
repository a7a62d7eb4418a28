// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractWidget, written for this project from the mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** Host base of Button and EditBox: a rectangle with a message and a focus flag. */
public abstract class AbstractWidget implements GuiEventListener, Renderable, NarratableEntry {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** A left click inside the widget is taken (so the screen focuses it). */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        return button == 0 && isMouseOver(mx, my);
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    // ---- host accessors ----

    public boolean isFocused() {
        return focused;
    }
}
