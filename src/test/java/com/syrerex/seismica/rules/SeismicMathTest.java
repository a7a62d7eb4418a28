/*
 * Tests the static SeismicMath functions: intensity against distance, P and S wave shaking samples
 * over time, and when a quake counts as finished. It also covers estimate errors by revision and
 * accuracy, detection of weak quakes, bearings and compass points, Mercalli labels and fault
 * length. The estimate and detection functions take a quake id, and the tests measure them over
 * ranges of ids.
 */
package com.syrerex.seismica.rules;

import static com.syrerex.seismica.core.SeismicMath.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SeismicMathTest {

    @Test
    void mmiFallsWithDistanceAndStaysInZeroToTwelve() {
        double prev = 99;
        for (double d : new double[] {1, 10, 50, 200, 600, 1500}) {
            // Intensity must strictly fall at each step of the six distances.
            assertTrue(mmi(6.5, d) < prev, "MMI must fall with distance at " + d);
            prev = mmi(6.5, d);
        }
        // These are the two ends of the 0 to 12 range: a maximal quake at zero distance, and a
        // small one 5000 away.
        assertEquals(12.0, mmi(9.9, 0));
        assertEquals(0.0, mmi(1.0, 5000));
    }

    @Test
    void pArrivesBeforeSAndShakingFollowsTheEnvelope() {
        // M6 at depth 10 starting at t=100, station 300 blocks away
        assertEquals(ShakeSample.NONE, sampleAt(0, 0, 10, 6, 100, 50, 300, 0));
        int pFirst = -1, sFirst = -1, quiet = -1;
        double peak = 0, preS = 0;
        for (int t = 0; t < 1200; t++) {
            ShakeSample s = sampleAt(0, 0, 10, 6, 100, 100 + t, 300, 0);
            if (!s.pArrived()) assertEquals(0.0, s.amplitude(), "nothing before the P wave");
            if (s.pArrived() && pFirst < 0) pFirst = t;
            if (s.pArrived() && !s.sArrived()) preS = Math.max(preS, s.amplitude());
            if (s.sArrived() && sFirst < 0) sFirst = t;
            peak = Math.max(peak, s.amplitude());
            // quiet is the first silent tick more than 5 ticks after the S wave arrives.
            if (sFirst >= 0 && t > sFirst + 5 && s.amplitude() == 0 && quiet < 0) quiet = t;
        }
        double hypo = Math.hypot(300, 10);
        // The hypocentral distance is about 300.17, and the P wave first shows on the first whole
        // tick at or past hypo / VP.
        assertEquals(Math.ceil(hypo / VP), pFirst);
        assertTrue(sFirst > pFirst && sFirst >= hypo / VS, "S after P");
        assertTrue(preS < peak, "S shaking stronger than the P tremor");
        assertTrue(quiet > sFirst, "shaking ends after the S wave passes");
        // Beyond maxRange(6), a station gets NONE even while the quake is running.
        assertEquals(ShakeSample.NONE, sampleAt(0, 0, 10, 6, 100, 400, maxRange(6) + 50, 0));
        assertEquals(0.0, envelope01(0));
        assertEquals(0.0, envelope01(1));
        // The envelope rises to exactly 1 by 0.12 of its span, then falls, and is still above zero
        // at 0.9.
        assertTrue(envelope01(0.05) < envelope01(0.12) && envelope01(0.12) == 1.0);
        assertTrue(envelope01(0.5) > envelope01(0.9) && envelope01(0.9) > 0);
    }

    @Test
    void quakeIsFinishedOnlyAfterItsShakingEnded() {
        double lastShake = 0; // anywhere in range
        // lastShake is the latest tick with any amplitude at stations every 20 blocks across the
        // range. The quake must not be finished then, and must be finished by 3000.
        for (int d = 0; d < maxRange(6); d += 20)
            for (int t = 0; t < 3000; t++) if (sampleAt(0, 0, 10, 6, 0, t, d, 0).amplitude() > 0) lastShake = Math.max(lastShake, t);
        assertFalse(isFinished(6, 0, lastShake));
        assertTrue(isFinished(6, 0, 3000));
    }

    /**
     * Gives the error of one estimator for a quake id, revision and accuracy, so meanAbs can
     * average its absolute value over ids 1 to 300.
     */
    interface Est { double err(int id, int rev, double acc); }

    static double meanAbs(Est e, int rev, double acc) {
        double s = 0;
        for (int id = 1; id <= 300; id++) s += Math.abs(e.err(id, rev, acc));
        return s / 300;
    }

    @Test
    void estimatesTightenWithRevisionAndAccuracy() {
        // The three estimators are magnitude for an M6, depth for a 40-deep quake, and the
        // epicentre offset.
        for (Est e : new Est[] {(id, r, a) -> estimatedMagnitude(id, 6, r, a) - 6,
                (id, r, a) -> estimatedDepth(id, 40, r, a) - 40, (id, r, a) -> estimatedEpicentreOffset(id, r, a, 1)}) {
            // The mean error must shrink by at least 20% from revision 0 to 6, and from accuracy 0
            // to 1.
            assertTrue(meanAbs(e, 6, 0.5) < 0.8 * meanAbs(e, 0, 0.5), "later revisions are closer");
            assertTrue(meanAbs(e, 1, 1) < 0.8 * meanAbs(e, 1, 0), "more accurate instruments are closer");
        }
        assertEquals(estimatedMagnitude(7, 6, 2, 1), estimatedMagnitude(7, 6, 2, 4)); // accuracy clamped to 1
    }

    @Test
    void weakQuakesAreSometimesMissedFromTwoPointFiveNever() {
        int at25 = 0, at24 = 0, at10 = 0;
        for (int id = 1; id <= 2000; id++) {
            if (isDetectable(id, 2.5)) at25++;
            if (isDetectable(id, 2.4)) at24++;
            if (isDetectable(id, 1.0)) at10++;
        }
        // At 2.5 all 2000 ids must be detected. At 2.4 some must be missed, but fewer than 300. At
        // 1.0 the count must be under a quarter of the 2.4 count.
        assertEquals(2000, at25);
        assertTrue(at24 < 2000 && at24 > 1700, "M2.4 mostly but not always detected: " + at24);
        assertTrue(at10 < at24 / 4, "M1.0 rarely detected: " + at10);
    }

    @Test
    void bearingsAndCompassPoints() {
        assertEquals(0.0, bearingDeg(0, 0, 0, 10), 1e-9);   // +Z is south
        assertEquals(90.0, bearingDeg(0, 0, -10, 0), 1e-9); // -X is west
        double[][] to = {{0, 10}, {-10, 0}, {0, -10}, {10, 0}, {10, -10}, {-10, 10}};
        String[] dir = {"S", "W", "N", "E", "NE", "SW"};
        // All offsets start from (5,5), so only the difference between the two points decides the
        // compass point.
        for (int i = 0; i < to.length; i++) assertEquals(dir[i], compass8(bearingDeg(5, 5, 5 + to[i][0], 5 + to[i][1])));
        // The sector boundary lies at 22.5 degrees: 22.4 stays S and 22.6 becomes SW. 719 wraps to
        // 359, which is back in S.
        assertEquals("S", compass8(22.4));
        assertEquals("SW", compass8(22.6));
        assertEquals("S", compass8(719));
    }

    @Test
    void mercalliLabels() {
        // Below the lowest level the Roman label is a dash, 14 is capped to XII, and 6.5 rounds up
        // to VII.
        assertEquals("—", mmiRoman(0.4));
        assertEquals("VII", mmiRoman(6.5));
        assertEquals("XII", mmiRoman(14));
        double[] at = {1.9, 2.0, 3.4, 3.5, 4.5, 5.5, 6.5, 7.5, 8.5, 9.5};
        String[] key = {"not_felt", "weak", "weak", "light", "moderate", "strong", "very_strong", "severe", "violent", "extreme"};
        // Each pair tests one edge of a band: 1.9 is not felt, 2.0 and 3.4 are both weak, and 3.5
        // is light.
        for (int i = 0; i < at.length; i++) assertEquals(key[i], intensityKey(at[i]), "MMI " + at[i]);
    }

    @Test
    void faultLengthGrowsWithMagnitudeWithinClamp() {
        assertEquals(4, estimatedFaultLength(1.0));
        // 10^0.8 km is about 6.31 km, which at 16 blocks a km is about 100.95. The result of 100
        // shows the fraction is dropped.
        assertEquals(100, estimatedFaultLength(6.0)); // 10^0.8 km, 16 blocks a km
        assertTrue(estimatedFaultLength(7.0) > estimatedFaultLength(6.0));
        // 4 at M1.0 and 1200 at M9.9 are the ends of the clamp.
        assertEquals(1200, estimatedFaultLength(9.9));
    }
}
