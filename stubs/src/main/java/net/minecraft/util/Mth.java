// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth, written for this project from the mod's calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    public static double m_216263_(RandomSource r, double min, double max) {
        return min >= max ? min : min + r.m_188500_() * (max - min);
    }
}
