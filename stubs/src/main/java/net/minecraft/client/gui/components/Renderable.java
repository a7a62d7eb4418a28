// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Renderable, written for this project from the mod's calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    /** render. */
    void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
