// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LightTexture, written for this project from the mod's calls.
package net.minecraft.client.renderer;

public class LightTexture {
    /** Packed light at full block and sky brightness. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }
}
