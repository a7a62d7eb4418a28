// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.MapColor, written for this project from the mod's calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0x000000);
    public static final MapColor f_283816_ = new MapColor(4, 0xFF0000);   // fire (pure red)
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);   // metal
    public static final MapColor f_283779_ = new MapColor(22, 0x999999);  // light grey
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);  // black
    // Host: colours of the stand-in's own blocks.
    public static final MapColor GRASS = new MapColor(1, 0x7FB238);
    public static final MapColor SAND = new MapColor(2, 0xF7E9A3);
    public static final MapColor SNOW = new MapColor(8, 0xFFFFFF);
    public static final MapColor DIRT = new MapColor(10, 0x976D4D);
    public static final MapColor STONE = new MapColor(11, 0x707070);
    public static final MapColor WATER = new MapColor(12, 0x4040FF);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor PLANT = new MapColor(7, 0x007C00);

    public final int id;
    public final int col;

    public MapColor(int id, int rgb) { this.id = id; this.col = rgb; }

    /** The colour at a shade, as 0xAABBGGRR (red in the low byte). */
    public int m_284280_(Brightness b) {
        int r = (col >> 16 & 255) * b.modifier / 255;
        int g = (col >> 8 & 255) * b.modifier / 255;
        int bl = (col & 255) * b.modifier / 255;
        return 0xFF000000 | bl << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(180), NORMAL(220), HIGH(255);

        public final int modifier;

        Brightness(int modifier) { this.modifier = modifier; }
    }
}
