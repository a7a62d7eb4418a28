// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.ForgeGui, written for this project from the mod's calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/** The HUD that overlays are drawn for; only its client is kept. */
public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Host. */
    public Minecraft minecraft() {
        return minecraft;
    }
}
