package com.syrerex.seismica.core;

import com.syrerex.seismica.SeismicaConfig;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/**
 * A single seismic event: a mainshock or one of its aftershocks.
 *
 * Only the summary and rupture state are persisted; the remaining mutable
 * flags and the collapse bookkeeping start fresh after a reload.
 */
public class Earthquake {

    /**
     * Also the key for GeneratorOutageHandler's per-quake generator cache, so quakes active at the
     * same time need distinct ids or they share one cached list.
     */
    public final int id;
    public final double x, z;
    public final float depth;
    public final float magnitude;
    /**
     * Compared against tick time, so age() is negative before the start; pRadius and sRadius clamp
     * that to a zero radius.
     */
    public final long startTime;
    public final boolean aftershock;

    /** Strike-aligned rupture direction (defaults to +X when unset). */
    public final double strikeX, strikeZ;

    /** How many ticks the main shaking phase lasts. */
    public final int durationTicks;
    /** Max distance the felt-zone scan needs to consider. */
    public final double maxRange;

    // --- simulation state ---------------------------------------------------
    public boolean ruptureStarted = false;
    public boolean ruptureDone = false;
    public boolean majorRoarPlayed = false;
    /** Stop spawning aftershocks for this quake. */
    public boolean suppressAftershocks = false;
    /** Progress of the rupture along the strike. */
    public double ruptureCursor = 0.0;
    public double ruptureHalfLength = 0.0;

    /** Buildings already destroyed by this quake (one-shot collapse bookkeeping). */
    public final Set<Long> collapsedFootprints = new HashSet<>();

    public Earthquake(int id, double x, double z, float depth, float magnitude,
                      long startTime, boolean aftershock, double strikeX, double strikeZ) {
        this.id = id;
        this.x = x;
        this.z = z;
        this.depth = depth;
        this.magnitude = magnitude;
        this.startTime = startTime;
        this.aftershock = aftershock;
        // Strike is stored as a unit vector: (3, 4) becomes (0.6, 0.8). A zero vector falls back
        // to (1, 0) instead of dividing by zero.
        double l = Math.hypot(strikeX, strikeZ);
        this.strikeX = l == 0 ? 1.0 : strikeX / l;
        this.strikeZ = l == 0 ? 0.0 : strikeZ / l;
        this.durationTicks = SeismicMath.durationTicks(magnitude);
        // Derived at construction and not saved. The config bonus is read here, so a reloaded
        // quake uses the bonus in effect at load time.
        this.maxRange = SeismicMath.maxRange(magnitude) + SeismicaConfig.COMMON.feltRangeBonus.get();
    }

    /** Time since the mainshock/aftershock started, in ticks. */
    public double age(double now) { return now - startTime; }
    /** Radius the P-wave front has expanded to. */
    public double pRadius(double now) { return Math.max(0, age(now)) * SeismicMath.VP; }
    /** Radius the S-wave front has expanded to. */
    public double sRadius(double now) { return Math.max(0, age(now)) * SeismicMath.VS; }

    /**
     * Depends only on magnitude and start time. Rupture flags and the cursor do not end a quake.
     */
    public boolean isOver(double now) {
        return SeismicMath.isFinished(magnitude, startTime, now);
    }

    /** Sample ground shaking for this quake at a world position. */
    public SeismicMath.ShakeSample sampleAt(double now, double px, double pz) {
        return SeismicMath.sampleAt(x, z, depth, magnitude, startTime, now, px, pz);
    }

    // --- persistence --------------------------------------------------------

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("id", id);
        t.m_128347_("x", x);
        t.m_128347_("z", z);
        t.m_128350_("depth", depth);
        t.m_128350_("mag", magnitude);
        t.m_128356_("start", startTime);
        t.m_128379_("after", aftershock);
        t.m_128347_("sx", strikeX);
        t.m_128347_("sz", strikeZ);
        t.m_128379_("rs", ruptureStarted);
        t.m_128379_("rd", ruptureDone);
        t.m_128347_("rc", ruptureCursor);
        t.m_128347_("rh", ruptureHalfLength);
        return t;
    }

    public static Earthquake load(CompoundTag t) {
        // Goes through the constructor, so the strike is normalised again and duration and range
        // are recomputed rather than read back.
        Earthquake q = new Earthquake(
                t.m_128451_("id"), t.m_128459_("x"), t.m_128459_("z"),
                t.m_128457_("depth"), t.m_128457_("mag"), t.m_128454_("start"),
                t.m_128471_("after"), t.m_128459_("sx"), t.m_128459_("sz"));
        // Only the rupture fields are restored. The roar flag, aftershock suppression and
        // collapsed footprints keep their constructor defaults.
        q.ruptureStarted = t.m_128471_("rs");
        q.ruptureDone = t.m_128471_("rd");
        q.ruptureCursor = t.m_128459_("rc");
        q.ruptureHalfLength = t.m_128459_("rh");
        return q;
    }
}
