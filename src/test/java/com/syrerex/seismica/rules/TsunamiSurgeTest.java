/*
 * Checks TsunamiSurge against fixed tables indexed by magnitude: the reach, the run-up height and
 * the warning level. It also checks how the front radius grows over time, when the front counts as
 * done, and that save and load round-trip the fields.
 */
package com.syrerex.seismica.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.core.TsunamiSurge;

import org.junit.jupiter.api.Test;

class TsunamiSurgeTest {
    /**
     * Each surge sits at the origin and starts at tick 1000.
     */
    static TsunamiSurge surge(float m) { return new TsunamiSurge(0, 0, m, 1000); }

    @Test
    void reachGrowsByMagnitudeBand() {
        float[] m = {6.0f, 6.5f, 6.75f, 7.0f, 7.5f, 8.0f, 8.5f, 9.0f, 9.45f};
        double[] reach = {1600, 1600, 2000, 2400, 2800, 3200, 3600, 4000, 4600};
        for (int i = 0; i < m.length; i++) assertEquals(reach[i], surge(m[i]).reach(), 1e-3, "M" + m[i]);
        TsunamiSurge s = surge(7);
        assertEquals(0, s.radius(900));
        assertEquals(50, s.radius(1100), 1e-9); // 0.5 blocks a tick
        // With 2400 passed, the boundary is a radius of 2600, which the front reaches at 5200
        // ticks at 0.5 a tick.
        assertFalse(s.frontDone(1000 + 2 * 2600, 2400));
        assertTrue(s.frontDone(1000 + 2 * 2601, 2400));
        TsunamiSurge back = TsunamiSurge.load(new TsunamiSurge(-12.5, 40.25, 8.3f, 777).save());
        // 8.3f is widened to double on both sides, so the float field matches exactly.
        assertArrayEquals(new double[] {-12.5, 40.25, 8.3f, 777}, new double[] {back.x, back.z, back.magnitude, back.startTime});
    }

    @Test
    void runUpAndWarningBands() {
        float[] m = {4.0f, 6.0f, 6.75f, 7.0f, 7.5f, 8.0f, 8.2f, 8.6f, 9.0f, 9.9f};
        int[] runup = {6, 7, 9, 10, 12, 15, 16, 19, 22, 26};
        int[] warn = {0, 0, 0, 1, 1, 2, 2, 2, 3, 3};
        for (int i = 0; i < m.length; i++) {
            assertEquals(runup[i], surge(m[i]).runupHeight(), "run-up M" + m[i]);
            assertEquals(warn[i], surge(m[i]).warningLevel(), "warning M" + m[i]);
        }
    }
}
