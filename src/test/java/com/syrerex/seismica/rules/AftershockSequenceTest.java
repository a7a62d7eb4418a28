/*
 * Tests aftershock generation and scheduling for a mainshock whose sequence starts at tick 5000.
 * seq builds a sequence with the given magnitude and gap bounds, and drain empties it through
 * poll. The tests check how many aftershocks each magnitude yields, the gap and magnitude limits
 * of each event, the 200-tick gap floor, and that save followed by load gives back an equal
 * schedule.
 */
package com.syrerex.seismica.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.core.*;
import com.syrerex.seismica.core.AftershockSequence.Scheduled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

class AftershockSequenceTest {
    static final RandomSource RAND = RandomSource.m_216327_();

    static AftershockSequence seq(float mag, long minGap, long maxGap) {
        // The gap assertions below measure from 5000, so 5000 is the tick that the first gap
        // counts from.
        return AftershockSequence.generate(RAND, new Earthquake(1, 100, -50, 10f, mag, 0, false, 1, 0), 5000, minGap, maxGap);
    }

    static List<Scheduled> drain(AftershockSequence s) {
        List<Scheduled> out = new ArrayList<>();
        // Polling with Long.MAX_VALUE treats every remaining event as due, so events come out in
        // poll order until poll returns null and the sequence is left empty.
        for (Scheduled e; (e = s.poll(Long.MAX_VALUE)) != null;) out.add(e);
        return out;
    }

    @Test
    void countGrowsWithMagnitudeNoneAtOrBelowFourPointSeven() {
        assertTrue(seq(4.7f, 1000, 2000).isEmpty());
        assertEquals(2, drain(seq(5.5f, 1000, 2000)).size());   // round(3 * 0.8^1.6)
        assertEquals(11, drain(seq(7.0f, 1000, 2000)).size());  // round(3 * 2.3^1.6)
        assertEquals(20, drain(seq(9.9f, 1000, 2000)).size());  // capped
    }

    @Test
    void aftershocksAreSmallerTimedBetweenTheGapsAndPolledInOrder() {
        for (int run = 0; run < 20; run++) {
            AftershockSequence s = seq(8.0f, 1200, 3000);
            assertNull(s.poll(5000 + 1199)); // nothing before the first gap
            long prev = 5000;
            for (Scheduled e : drain(s)) {
                assertTrue(e.time() - prev >= 1200 && e.time() - prev <= 3000, "gap " + (e.time() - prev));
                // Each aftershock must be at least 1.2 below the M8.0 mainshock and no weaker than
                // M4.8. The 1e-4 allows for float rounding.
                assertTrue(e.mag() <= 8.0f - 1.2f + 1e-4 && e.mag() >= 4.8f - 1e-4, "M" + e.mag());
                prev = e.time();
            }
            assertTrue(s.isEmpty());
        }
        // gaps below 200 ticks are raised to 200
        long prev = 5000;
        for (Scheduled e : drain(seq(7.0f, 0, 0))) { assertTrue(e.time() - prev >= 200); prev = e.time(); }
    }

    @Test
    void saveLoadKeepsTheSchedule() {
        AftershockSequence s = seq(7.5f, 1000, 2000);
        AftershockSequence copy = AftershockSequence.load(s.save());
        List<Scheduled> a = drain(s), b = drain(copy);
        assertFalse(a.isEmpty());
        assertEquals(a, b);
    }
}
