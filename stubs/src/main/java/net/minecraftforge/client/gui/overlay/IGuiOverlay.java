// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.IGuiOverlay, written for this project from the mod's calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height);
}
