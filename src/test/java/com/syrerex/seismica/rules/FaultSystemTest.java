/*
 * Tests the fault map. Fault segments for each 1024-block region come from the seed and region
 * coordinates alone. nearest returns the closest point on any fault within a range, or empty when
 * there is none. The closeness check compares the hit against sampled points on every segment in
 * the surrounding regions.
 */
package com.syrerex.seismica.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.syrerex.seismica.core.FaultSystem;
import com.syrerex.seismica.core.FaultSystem.FaultHit;
import com.syrerex.seismica.core.FaultSystem.FaultSegment;

import java.util.List;

import org.junit.jupiter.api.Test;

class FaultSystemTest {
    static final long SEED = 20261210L;

    @Test
    void sameSeedGivesSameFaultsOtherSeedOthers() {
        int faults = 0, differ = 0;
        for (int r = -5; r <= 5; r++) {
            List<FaultSegment> s = FaultSystem.segmentsIn(SEED, r, -r);
            assertEquals(s, FaultSystem.segmentsIn(SEED, r, -r));
            faults += s.size();
            // A change is only required in at least one of the eleven regions, because some
            // regions may hold no faults under either seed.
            if (!s.equals(FaultSystem.segmentsIn(SEED + 1, r, -r))) differ++;
        }
        assertTrue(faults > 0 && differ > 0);
    }

    @Test
    void nearestIsTheClosestFaultWithinRangeOrEmpty() {
        for (double[] q : new double[][] {{0.5, 0.5}, {1023, -1}, {-3000, 2500}}) {
            FaultHit hit = FaultSystem.nearest(SEED, q[0], q[1], 3000).orElseThrow();
            assertEquals(hit.dist(), Math.hypot(q[0] - hit.x(), q[1] - hit.z()), 1e-6);
            // These are the query's region coordinates, so the loops below sample five points on
            // each segment in the 5x5 regions around it. The hit must be no farther than any of
            // those points.
            int rx = Math.floorDiv((int) q[0], 1024), rz = Math.floorDiv((int) q[1], 1024);
            for (int x = rx - 2; x <= rx + 2; x++)
                for (int z = rz - 2; z <= rz + 2; z++)
                    for (FaultSegment s : FaultSystem.segmentsIn(SEED, x, z))
                        for (double t = 0; t <= 1; t += 0.25) {
                            double px = s.x1() + t * (s.x2() - s.x1()), pz = s.z1() + t * (s.z2() - s.z1());
                            assertTrue(hit.dist() <= Math.hypot(q[0] - px, q[1] - pz) + 1e-9, "closer fault missed");
                        }
            // The range is inclusive at the exact distance, with 1e-9 of slack, and half a block
            // less must find nothing.
            assertTrue(FaultSystem.nearest(SEED, q[0], q[1], hit.dist() + 1e-9).isPresent(),
                    "fault " + hit.dist() + " from " + q[0] + "," + q[1] + " missed within that range");
            assertTrue(FaultSystem.nearest(SEED, q[0], q[1], hit.dist() - 0.5).isEmpty());
        }
    }
}
