package com.syrerex.seismica.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;

/**
 * A tsunami front spreading outward from a quake epicentre at {@link SeismicMath#V_TSUNAMI},
 * with a run-up height that grows with magnitude. Persisted via {@link #save()} / {@link #load}.
 */
public class TsunamiSurge {
    public final double x, z;
    public final float magnitude;
    public final long startTime;

    public TsunamiSurge(double x, double z, float magnitude, long startTime) {
        this.x = x;
        this.z = z;
        this.magnitude = magnitude;
        this.startTime = startTime;
    }

    /** Outward radius of the wave front (blocks). */
    public double radius(double now) {
        double t = Math.max(0, now - startTime);
        return t * SeismicMath.V_TSUNAMI;
    }

    /** How far the wave can reach (blocks), by magnitude. */
    public double reach() {
        float m = magnitude;
        if (m <= 6.5f) return 1600;
        if (m <= 7.0f) return 1600 + (m - 6.5) / 0.5 * 800;
        if (m <= 8.0f) return 2400 + (m - 7.0) / 1.0 * 800;
        if (m <= 9.0f) return 3200 + (m - 8.0) / 1.0 * 800;
        return 4000 + (m - 9.0) / 0.9 * 1200;
    }

    /** True once the front has finished passing and the surge can end. */
    public boolean frontDone(double now, double maxRange) {
        return radius(now) > maxRange + 200;
    }

    /**
     * Maximum inundation height above sea level this wave reaches, in blocks,
     * piecewise linear in magnitude and never below 3.
     */
    public int runupHeight() {
        float m = magnitude;
        double h;
        if (m <= 6.5f)      h = 6 + Math.max(0, m - 5.5) * 2;              // 6 → 8
        else if (m <= 7.5f) h = 8 + (m - 6.5) / 1.0 * 4;                   // 8 → 12
        else if (m <= 8.2f) h = 12 + (m - 7.5) / 0.7 * 4;                  // 12 → 16
        else if (m <= 9.0f) h = 16 + (m - 8.2) / 0.8 * 6;                  // 16 → 22
        else                h = 22 + (m - 9.0) / 0.9 * 4;                  // 22 → 26
        return (int) Math.max(3, Math.round(h));
    }

    /** 0 = no tsunami warning .. 3 = catastrophic (higher = more inundation). */
    public int warningLevel() {
        int h = runupHeight();
        if (h >= 20) return 3;
        if (h >= 15) return 2;
        if (h >= 10) return 1;
        return 0;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128347_("x", x);
        t.m_128347_("z", z);
        t.m_128350_("mag", magnitude);
        t.m_128356_("start", startTime);
        return t;
    }

    public static TsunamiSurge load(CompoundTag t) {
        return new TsunamiSurge(t.m_128459_("x"), t.m_128459_("z"),
                t.m_128457_("mag"), t.m_128454_("start"));
    }

    /** Flooded cells of this surge; not persisted by {@link #save()}. */
    public final List<Flood> floods = new ArrayList<>();

    /** One flooded cell: packed position and the tick it expires. */
    public record Flood(long pos, long expire) {}

    /** Upper limit on the number of flooded cells. */
    public static final int FLOOD_CAP = 2_000_000;
}
