package com.syrerex.seismica.core;

import net.minecraft.util.Mth;

/**
 * Pure, side-effect-free seismology math.
 */
public final class SeismicMath {
    private SeismicMath() {}

    // Effective velocities in block-units per tick (blocks are ~1 m).
    public static final double VP = 2.6;        // primary (P) wave
    public static final double VS = 1.5;        // secondary (S) wave — the damaging shake
    public static final double V_TSUNAMI = 0.5; // tsunami front

    // ----------------------------------------------------------------- magnitude
    public static double sampleMagnitude(double u, double minM, double maxM, double b) {
        // The 0.1 floor keeps denom non-zero, so maxM ≤ minM still samples from minM to minM +
        // 0.1.
        double span = Math.max(0.1, maxM - minM);
        double denom = 1.0 - Math.pow(10.0, -b * span);
        // Inverse CDF of a Gutenberg–Richter law cut off at minM + span; b must be non-zero.
        // Example: b = 1, span = 2, u = 0.5 gives minM + 0.30; u = 0 gives minM exactly.
        return minM - (1.0 / b) * Math.log10(1.0 - u * denom);
    }

    // ---------------------------------------------------------------- intensity
    /**
     * Modified Mercalli Intensity (I–XII) from magnitude and hypocentral distance.
     * Distance term is a standard-style attenuation: MMI ≈ 1.8 + 1.62·M − k·log10(R) − 0.0028·R.
     */
    public static double mmi(double mag, double hypoDist) {
        // The 1-block floor keeps log10 non-negative for a quake directly underfoot.
        double d = Math.max(1.0, hypoDist);
        // k rises from 2.6 near the source to 3.0 at 250 blocks and stays there.
        double k = 2.6 + 0.4 * Math.min(1.0, d / 250.0);
        double v = 1.8 + 1.62 * mag - k * Math.log10(d) - 0.0028 * d;
        return Mth.m_14008_(v, 0.0, 12.0);
    }

    /** Accuracy-dependent magnitude estimate. */
    public static float estimatedMagnitude(int quakeId, double trueMag, int revision, double accuracy) {
        double acc = Mth.m_14008_(accuracy, 0.0, 1.0);
        // Higher accuracy and later revisions reduce both the systematic bias and the spread;
        // a residual noise floor always remains.
        double bias = -1.6 * Math.exp(-revision * (0.55 + 0.45 * acc));
        double spread = (1.05 - 0.55 * acc) * Math.exp(-revision * (0.42 + 0.38 * acc));
        double floorNoise = 0.32 * (1.0 - 0.35 * acc);
        // The seed mixes in revision, so each revision gets a new but repeatable draw for the same
        // quake.
        double wobble = estimateNoise(quakeId * 31 + revision);
        double residual = Math.max(spread, floorNoise);
        // wobble lies in [-0.5, 0.5), so doubling it spreads the estimate ±residual. At revision 0
        // the bias is -1.6 for any accuracy, so the first estimate reads low.
        return (float) Math.max(0.1, trueMag + bias + wobble * residual * 2.0);
    }

    /** Two-argument form: revision 0 at intermediate accuracy. */
    public static float estimatedMagnitude(int quakeId, double trueMag) {
        return estimatedMagnitude(quakeId, trueMag, 0, 0.5);
    }

    public static float estimatedDepth(int quakeId, double trueDepth, int revision, double accuracy) {
        double acc = Mth.m_14008_(accuracy, 0.0, 1.0);
        double spread = (55.0 - 28.0 * acc) * Math.exp(-revision * (0.40 + 0.35 * acc));
        double floorNoise = 6.5 * (1.0 - 0.35 * acc);
        double residual = Math.max(spread, floorNoise);
        double wobble = estimateNoise(quakeId * 131 + revision * 7);
        return (float) Math.max(1.0, trueDepth + wobble * residual * 2.0);
    }

    public static float estimatedDepth(int quakeId, double trueDepth) {
        return estimatedDepth(quakeId, trueDepth, 0, 0.5);
    }

    /** A per-axis, revision-shrinking location error in blocks. */
    public static double estimatedEpicentreOffset(int quakeId, int revision, double accuracy, int axis) {
        double acc = Mth.m_14008_(accuracy, 0.0, 1.0);
        double spread = (110.0 - 65.0 * acc) * Math.exp(-revision * (0.45 + 0.35 * acc));
        double floorNoise = 12.0 * (1.0 - 0.45 * acc);
        double residual = Math.max(spread, floorNoise);
        // Distinct multipliers for axis give the x and z errors different seeds.
        double wobble = estimateNoise(quakeId * 7919 + revision * 17 + axis * 104729);
        return wobble * residual * 2.0;
    }

    /** Deterministic weak-event misses. Magnitude 2.5 and above is always detected. */
    public static boolean isDetectable(int quakeId, double magnitude) {
        if (magnitude >= 2.5) return true;

        // (magnitude - 0.8) / 1.7 reaches 1 at magnitude 2.5, matching the early return above.
        double chance = Mth.m_14008_((magnitude - 0.8) / 1.7, 0.05, 1.0);
        // Shifting by 0.5 puts roll in [0, 1).
        double roll = estimateNoise(quakeId * 6151 + 977) + 0.5;
        return roll < chance;
    }

    private static double estimateNoise(int seed) {
        // int overflow wraps in Java, so the hash is deterministic on every platform.
        int h = seed * 374_761_393 + 1_540_483_477;
        h ^= h >>> 13;
        h *= 1_274_126_177;
        h ^= h >>> 16;
        // Masking the sign bit keeps % non-negative; the result moves in steps of 1/10007.
        return ((h & 0x7fff_ffff) % 10_007) / 10_007.0 - 0.5; // in [-0.5, 0.5)
    }

    // ---------------------------------------------------------------- timing
    /** Shaking duration in ticks, grows sharply with magnitude. */
    public static int durationTicks(double mag) {
        // Magnitudes at or below 3.1 all share the 0.1 base. Example: M6 gives 3·3^1.3 ≈ 12.5,
        // times 20 ≈ 250 ticks.
        return (int) (20.0 * Mth.m_14008_(3.0 * Math.pow(Math.max(0.1, mag - 3.0), 1.3), 4.0, 150.0));
    }

    /** Maximum range (blocks) the shaking is felt, grows with magnitude. */
    public static double maxRange(double mag) {
        // Example: M6 gives 105·2.25² ≈ 532, plus 250 ≈ 782 blocks.
        return Mth.m_14008_(105.0 * Math.pow(2.25, mag - 4.0), 120.0, 2800.0) + 250.0;
    }

    // ---------------------------------------------------------------- envelope
    /**
     * Normalised lateral-shake envelope in [0,1] over u = (t - tS)/D.
     * Fast linear rise, then a slow decaying tail.
     */
    public static double envelope01(double x) {
        if (x <= 0.0 || x >= 1.0) return 0.0;
        if (x < 0.12) return x / 0.12;
        // Both pieces equal 1 at x = 0.12, so the envelope has no jump at the peak.
        return Math.pow((1.0 - x) / 0.88, 1.4);
    }

    /** Map MMI to the peak amplitude of the shake. */
    public static double ampFromMmi(double mmi) {
        if (mmi < 1.0) return 0.0;
        // MMI 11 maps to 1.0, and MMI 12 to about 1.15, so amplitude can exceed 1.
        double a = Math.pow(Math.max(0.0, (mmi - 1.0) / 10.0), 1.5);
        // small floor so that any felt intensity still produces some shaking
        return Math.max(a, 0.006);
    }

    /** Peak shaking for a camera at a location: amplitude + Mercalli intensity + arrival flags. */
    public record ShakeSample(double amplitude, double mmi, boolean pArrived, boolean sArrived) {
        public static final ShakeSample NONE = new ShakeSample(0.0, 0.0, false, false);
    }

    /**
     * The shaking a camera at (px,pz) experiences from a quake centred at (qx,qz).
     * Exactly 0 until the P-wave arrives; reports P and S arrival separately.
     */
    public static ShakeSample sampleAt(double qx, double qz, double depth, double mag,
                                       long startTime, double now, double px, double pz) {
        double dx = px - qx, dz = pz - qz;
        double epi = Math.sqrt(dx * dx + dz * dz);
        // The range cut-off uses epicentral distance, ignoring depth.
        if (epi > maxRange(mag)) return ShakeSample.NONE;

        double t = now - startTime;
        if (t < 0) return ShakeSample.NONE;

        double hypo = Math.sqrt(epi * epi + depth * depth);
        double pArr = hypo / VP;
        // Deeper sources delay the S-wave by an extra 1.6 ticks per block of depth.
        double sArr = hypo / VS + depth * 1.6;

        boolean p = t >= pArr;
        if (!p) return ShakeSample.NONE;

        double intensity = mmi(mag, hypo);
        int D; // duration in ticks, stepped by intensity: 30 → 240
        if (intensity < 1.5) D = 30;
        else if (intensity < 2.5) D = 50;
        else if (intensity < 3.5) D = 70;
        else if (intensity < 4.5) D = 90;
        else if (intensity < 5.5) D = 120;
        else if (intensity < 6.5) D = 150;
        else if (intensity < 7.5) D = 170;
        else if (intensity < 8.5) D = 190;
        else if (intensity < 9.5) D = 210;
        else if (intensity < 10.5) D = 230;
        else D = 240;

        boolean s = t >= sArr;
        double amp;
        if (s) {
            double u = (t - sArr) / D;
            // After the tail, intensity and both flags are still reported, so callers can tell
            // "over" from "not yet arrived".
            if (u >= 1.0) return new ShakeSample(0.0, intensity, true, true);
            amp = envelope01(u) * ampFromMmi(intensity);
        } else {
            // Lowering intensity by 2.5 means intensities below 3.5 give no P tremor. Example:
            // intensity 6 gives 0.15·0.125 ≈ 0.019.
            amp = 0.15 * ampFromMmi(Math.max(0.0, intensity - 2.5)); // faint first tremor
        }
        return new ShakeSample(amp, intensity, true, s);
    }

    public static boolean isFinished(double mag, long startTime, double now) {
        double t = now - startTime;
        return t > maxRange(mag) / VS + durationTicks(mag) + 60.0;
    }

    /** Compass bearing in degrees, 0 = south (+Z), 90 = west (-X), CW. */
    public static double bearingDeg(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX, dz = toZ - fromZ;
        // Due south (+Z) gives 0 and due west gives 90. The result lies in (-180, 180].
        return Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * Order follows bearingDeg: from south, clockwise in 45° steps.
     */
    private static final String[] DIRS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

    public static String compass8(double bearingDeg) {
        // Adding 360 handles negative bearings, and +22.5 centres each 45° sector on its
        // direction. Example: -90 gives index 6, "E".
        int idx = (int) Math.floor(((bearingDeg % 360) + 360 + 22.5) / 45.0) % 8;
        return DIRS[idx];
    }

    private static final String[] ROMAN = {"0", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};

    public static String mmiRoman(double mmi) {
        if (mmi < 0.5) return "—";
        int i = (int) Math.round(mmi);
        // Index 0 of ROMAN is never returned.
        if (i < 1) i = 1;
        if (i > 12) i = 12;
        return ROMAN[i];
    }

    /**
     * Read-out of a seismometer at a world position. 0 until the P-wave arrives, then the
     * distance-reduced magnitude scaled by how much of the local peak shaking is hitting
     * the station right now.
     */
    public static double stationReading(double qx, double qz, double depth, double mag,
                                        long startTime, double now, double sx, double sz) {
        ShakeSample s = sampleAt(qx, qz, depth, mag, startTime, now, sx, sz);
        if (!s.pArrived()) return 0.0;
        double dx = sx - qx, dz = sz - qz;
        double epi = Math.sqrt(dx * dx + dz * dz);
        double hypo = Math.sqrt(epi * epi + depth * depth);
        // magnitude as read at this distance: near stations read close to M, far ones lower
        double peak = mag - 1.2 * Math.log10(Math.max(1.0, hypo) / 10.0);
        peak = Mth.m_14008_(peak, 0.0, mag);

        // fraction of the peak shaking hitting this station right now
        double peakAmp = ampFromMmi(mmi(mag, hypo));
        // Below MMI 1, ampFromMmi returns 0, so this guard avoids dividing by zero.
        double frac = (peakAmp <= 1e-6) ? 0.0 : Mth.m_14008_(s.amplitude() / peakAmp, 0.0, 1.0);
        // capped at 0.2 until the S-wave arrives
        if (!s.sArrived()) frac = Math.min(frac, 0.2);
        return peak * frac;
    }

    /**
     * Label for how strongly the shaking was felt, on the Mercalli scale.
     * Returns a key suffix (e.g. "strong").
     */
    public static String intensityKey(double mmi) {
        if (mmi < 2.0) return "not_felt";
        if (mmi < 3.5) return "weak";
        if (mmi < 4.5) return "light";
        if (mmi < 5.5) return "moderate";
        if (mmi < 6.5) return "strong";
        if (mmi < 7.5) return "very_strong";
        if (mmi < 8.5) return "severe";
        if (mmi < 9.5) return "violent";
        return "extreme";
    }

    /**
     * Estimated rupture (fault-break) length in blocks from magnitude, using the
     * scaling log10(L/km) = 0.6·M − 2.8, clamped to [4, 1200] blocks.
     */
    public static int estimatedFaultLength(double mag) {
        double km = Math.pow(10.0, 0.6 * mag - 2.8);   // M5 → ~1.6 km, M6 → ~6.3 km, M7 → ~25 km, M8 → ~100 km
        double blocks = km * 16.0;                       // 1 block ≈ 1/16 km
        return (int) Mth.m_14008_(blocks, 4.0, 1200.0);
    }
}
