// Stand-in for Minecraft 1.20.1's net.minecraft.util.RandomSource, written for this project from the mod's calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Impl(new Random().nextLong()); }

    /** Host: a seeded source. */
    static RandomSource create(long seed) { return new Impl(seed); }

    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    long m_188505_();

    double m_188583_();

    /** A java.util.Random that is also a RandomSource. */
    final class Impl extends Random implements RandomSource {
        Impl(long seed) { super(seed); }

        @Override public double m_188500_() { return nextDouble(); }

        @Override public float m_188501_() { return nextFloat(); }

        @Override public int m_188503_(int bound) { return nextInt(bound); }

        @Override public long m_188505_() { return nextLong(); }

        @Override public double m_188583_() { return nextGaussian(); }
    }
}
