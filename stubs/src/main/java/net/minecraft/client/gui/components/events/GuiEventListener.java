// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.events.GuiEventListener, written for this project from the mod's calls.
package net.minecraft.client.gui.components.events;

/** Something on a screen that receives input. All methods are host methods with plain defaults. */
public interface GuiEventListener {
    default boolean mouseClicked(double x, double y, int button) {
        return false;
    }

    default boolean keyPressed(int key, int scan, int mods) {
        return false;
    }

    /**
     * Minecraft's charTyped also takes a modifiers int.
     */
    default boolean charTyped(char c) {
        return false;
    }

    default boolean isMouseOver(double x, double y) {
        return false;
    }

    default void setFocused(boolean focused) {
    }
}
