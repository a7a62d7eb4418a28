/*
 * Places straight fault segments on a grid of square regions, seeding a Random for each region
 * from a hash of the world seed and region coordinates, so the same seed always gives the same
 * layout. nearest rebuilds the segments of every region that could reach the query point, projects
 * the point onto each segment and keeps the closest within range. No state is shared between
 * calls.
 */
package com.syrerex.seismica.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

/**
 * Deterministic surface-fault geography: faults are generated per 1024×1024
 * region from the world seed, so they're identical on every reload and never
 * need persisting.
 */
public final class FaultSystem {
    private FaultSystem() {}

    public static final int REGION = 1024;
    /** How far a segment can reach past the region holding its centre (its longest half, 220 + 440). */
    public static final int REACH = 660;

    public record FaultSegment(double x1, double z1, double x2, double z2) {
        /**
         * Unit direction from the first endpoint to the second; a zero-length segment falls back
         * to (1, 0).
         */
        public double strikeX() { double dx = x2 - x1, dz = z2 - z1, l = Math.hypot(dx, dz); return l == 0 ? 1 : dx / l; }
        public double strikeZ() { double dx = x2 - x1, dz = z2 - z1, l = Math.hypot(dx, dz); return l == 0 ? 0 : dz / l; }
    }

    public record FaultHit(double x, double z, double dist, double strikeX, double strikeZ) {}

    /**
     * Multiplies and xor-shifts mix the seed and region coordinates so that neighbouring regions
     * get unrelated Random seeds.
     */
    private static long mix(long seed, long rx, long rz) {
        long h = seed ^ (rx * -7046029254386353131L) ^ (rz * -4417276706812531889L);
        h ^= h >>> 30;
        h *= -4658895280553007687L;
        h ^= h >>> 27;
        h *= -7723592293110705685L;
        h ^= h >>> 31;
        return h;
    }

    public static List<FaultSegment> segmentsIn(long worldSeed, int rx, int rz) {
        Random r = new Random(mix(worldSeed, rx, rz));
        List<FaultSegment> out = new ArrayList<>(2);
        double roll = r.nextDouble();
        // Thirty percent of regions get no fault, fifty-two percent get one and eighteen percent
        // get two; a roll of 0.5 gives one.
        int count = roll < 0.30 ? 0 : (roll < 0.82 ? 1 : 2);
        for (int i = 0; i < count; i++) {
            double cx = rx * (double) REGION + r.nextDouble() * REGION;
            double cz = rz * (double) REGION + r.nextDouble() * REGION;
            // Angles in [0, π) cover every line orientation, and the half-length of 220 to 660
            // gives total lengths of 440 to 1320.
            double ang = r.nextDouble() * Math.PI;
            double half = 220 + r.nextDouble() * 440;
            double dx = Math.cos(ang) * half, dz = Math.sin(ang) * half;
            out.add(new FaultSegment(cx - dx, cz - dz, cx + dx, cz + dz));
        }
        return out;
    }

    /** Nearest fault within {@code maxDist}, or empty. */
    public static Optional<FaultHit> nearest(long worldSeed, double x, double z, double maxDist) {
        // The window is widened by REACH because a segment centred in another region can extend
        // into range. For x=100 and maxDist=50, the reach is 710, giving x from -610 to 810, which
        // is regions -1 to 0.
        double reach = maxDist + REACH;
        int r0x = Math.floorDiv((int) Math.floor(x - reach), REGION);
        int r1x = Math.floorDiv((int) Math.floor(x + reach), REGION);
        int r0z = Math.floorDiv((int) Math.floor(z - reach), REGION);
        int r1z = Math.floorDiv((int) Math.floor(z + reach), REGION);
        FaultHit best = null;
        for (int rx = r0x; rx <= r1x; rx++) {
            for (int rz = r0z; rz <= r1z; rz++) {
                for (FaultSegment s : segmentsIn(worldSeed, rx, rz)) {
                    double vx = s.x2() - s.x1(), vz = s.z2() - s.z1();
                    double wx = x - s.x1(), wz = z - s.z1();
                    double len2 = vx * vx + vz * vz;
                    // Clamping t to [0, 1] keeps the closest point on the segment rather than on
                    // its infinite line.
                    double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (wx * vx + wz * vz) / len2));
                    double px = s.x1() + t * vx, pz = s.z1() + t * vz;
                    double d = Math.hypot(x - px, z - pz);
                    // The strict comparison keeps the first segment found when two distances tie.
                    if (d <= maxDist && (best == null || d < best.dist()))
                        best = new FaultHit(px, pz, d, s.strikeX(), s.strikeZ());
                }
            }
        }
        return Optional.ofNullable(best);
    }
}
