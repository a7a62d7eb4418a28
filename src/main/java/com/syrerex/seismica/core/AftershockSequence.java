package com.syrerex.seismica.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

public class AftershockSequence {

    /** A pre-scheduled aftershock: when it fires and where it will be centered. */
    public record Scheduled(long time, float mag, double x, double z, float depth) {}

    private final List<Scheduled> pending = new ArrayList<>();

    /**
     * Build the aftershock schedule for {@code main}, starting just after {@code now}.
     * Number of events scales with mainshock magnitude; magnitudes follow a
     * Gutenberg–Richter decay; times are spaced by random gaps between the given
     * bounds; locations scatter around the mainshock.
     *
     * Deterministic given the same RNG. The gap bounds are passed in by the caller.
     */
    public static AftershockSequence generate(RandomSource rand, Earthquake main, long now,
                                              long minGapTicks, long maxGapTicks) {
        AftershockSequence seq = new AftershockSequence();
        double m = main.magnitude;
        // More & stronger aftershocks for bigger mainshocks (roughly realistic feel).
        int count = (int) Mth.m_14036_(Math.round(3 * Math.pow(Math.max(0, m - 4.7), 1.6)), 0, 20);
        long minGap = Math.max(200, minGapTicks);
        long maxGap = Math.max(minGap + 1, maxGapTicks);

        double scatter = Mth.m_14008_((m - 5.0) * 40.0, 30, 260); // how far aftershocks spread
        double topAftershock = m - 1.2; // largest aftershock slightly below mainshock
        double lo = Mth.m_14008_(m - 3.2, 2.0, topAftershock - 0.4);

        long t = now;
        for (int i = 0; i < count; i++) {
            // Random gap between the configured bounds.
            t += minGap + (long) (rand.m_188500_() * (maxGap - minGap));

            // Magnitude: G–R style decay from the top, earlier events a bit stronger on average.
            double progress = (double) i / Math.max(1, count);
            double decay = topAftershock - (topAftershock - lo) * progress * 0.65;
            double hi = Mth.m_14008_(decay, lo + 0.3, topAftershock);
            // Truncated G–R sample between lo and hi with b≈1 via inverse-CDF-ish quick draw.
            double span = Math.max(0.3, hi - lo);
            double gr = -Math.log10(1.0 - rand.m_188500_() * (1.0 - Math.pow(10, -span)));
            float am = (float) Mth.m_14008_(lo + gr, lo, hi);

            // Location: uniform scatter around the epicenter.
            double ang = rand.m_188500_() * Math.PI * 2.0;
            double dist = rand.m_188500_() * scatter;
            double ax = main.x + Math.cos(ang) * dist;
            double az = main.z + Math.sin(ang) * dist;
            float depth = (float) (5.0 + rand.m_188500_() * 26.0);

            seq.pending.add(new Scheduled(t, am, ax, az, depth));
        }
        seq.pending.sort((a, b) -> Long.compare(a.time(), b.time()));
        return seq;
    }

    /** Pop the next scheduled aftershock if its time has arrived; null otherwise. */
    public Scheduled poll(long now) {
        if (!pending.isEmpty() && pending.get(0).time() <= now) return pending.remove(0);
        return null;
    }

    public boolean isEmpty() { return pending.isEmpty(); }

    // ---- persistence -------------------------------------------------------

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        ListTag list = new ListTag();
        for (Scheduled s : pending) {
            CompoundTag e = new CompoundTag();
            e.m_128356_("t", s.time());
            e.m_128350_("m", s.mag());
            e.m_128347_("x", s.x());
            e.m_128347_("z", s.z());
            e.m_128350_("d", s.depth());
            list.add(e);
        }
        t.m_128365_("events", list);
        return t;
    }

    public static AftershockSequence load(CompoundTag t) {
        AftershockSequence seq = new AftershockSequence();
        ListTag list = t.m_128437_("events", 10); // 10 = TAG_Compound
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            seq.pending.add(new Scheduled(
                    e.m_128454_("t"), e.m_128457_("m"),
                    e.m_128459_("x"), e.m_128459_("z"), e.m_128457_("d")));
        }
        return seq;
    }
}
