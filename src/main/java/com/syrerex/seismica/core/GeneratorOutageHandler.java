package com.syrerex.seismica.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Power outage for every earthquake, acting only on the Refurbished Furniture
 * {@code light_electricity_generator} / {@code dark_electricity_generator} blocks.
 *
 * During the quake, generators where the S-wave has arrived with MMI of at least
 * {@link #START_MMI} follow a deterministic cut/flicker pattern derived from MMI
 * and time. When the quake ends, each affected generator rolls once, by peak MMI,
 * whether it comes back on ({@link #onChanceForMmi}).
 *
 * All reflection is lazy + guarded; if the furniture mod is absent or its API
 * differs, this degrades to a no-op.
 */
public final class GeneratorOutageHandler {

    private GeneratorOutageHandler() {}

    private static final String FURNITURE_MODID = "refurbished_furniture";

    // Cache: per-quake list of generator positions (rescanned every 100 ticks).
    private static final Map<Integer, List<BlockPos>> SCANNED = new HashMap<>();
    /**
     * Reflection is resolved once, from the first generator block entity passed in. If the lookup
     * fails, both handles stay null and every later setPowered call does nothing.
     */
    private static boolean reflectTried = false;
    private static Field enabledField;
    private static Method togglePowerMethod;

    private static boolean modPresent() {
        if (present == null) present = ModList.get().isLoaded(FURNITURE_MODID);
        return present;
    }

    /**
     * Null means the mod list has not been checked yet. After the first call the answer is cached.
     */
    private static Boolean present = null;

    /** Generators are affected from this MMI upward. */
    private static final double START_MMI = 8.0;
    /** At this MMI all generators are shut down. */
    private static final double TOTAL_MMI = 11.0;

    private static boolean isGenerator(BlockState st) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(st.m_60734_());
        if (id == null || !id.m_135827_().equals(FURNITURE_MODID)) return false;
        String p = id.m_135815_();
        return p.equals("light_electricity_generator") || p.equals("dark_electricity_generator");
    }

    private static void ensureReflection(BlockEntity be) {
        if (reflectTried) return;
        reflectTried = true;
        try {
            Class<?> c = be.getClass();
            // getMethod finds public methods, inherited ones included. The field may be private on
            // a superclass, so the loop walks up the hierarchy.
            togglePowerMethod = c.getMethod("togglePower");
            for (Class<?> k = c; k != null && enabledField == null; k = k.getSuperclass()) {
                try {
                    enabledField = k.getDeclaredField("enabled");
                    enabledField.setAccessible(true);
                } catch (NoSuchFieldException ignored) {}
            }
        } catch (Throwable t) {
            togglePowerMethod = null;
            enabledField = null;
        }
    }

    /** Drive the generator's power directly to {@code value} via the field + togglePower(). */
    private static void setPowered(BlockEntity be, boolean value) {
        ensureReflection(be);
        if (togglePowerMethod == null || enabledField == null) return;
        try {
            // togglePower flips the state, so it is invoked only on a mismatch. Calling it
            // unconditionally would invert the power on every pass.
            boolean cur = enabledField.getBoolean(be);
            if (cur != value) togglePowerMethod.invoke(be);
        } catch (Throwable ignored) {}
    }

    /** Runs every 2 ticks while the quake is active. */
    public static void tick(ServerLevel level, EarthquakeManager mgr, Earthquake q, long now, RandomSource rand) {
        if (!modPresent()) return;
        if (now % 2 != 0) return;

        List<BlockPos> gens;
        // Multiples of 100 are even, so they pass the check above. The rescan picks up generators
        // placed or removed during the quake. computeIfAbsent covers a quake whose first handled
        // tick is not a multiple of 100.
        if (now % 100 == 0) {
            gens = scanGenerators(level, q);
            SCANNED.put(q.id, gens);
        } else {
            gens = SCANNED.computeIfAbsent(q.id, id -> scanGenerators(level, q));
        }
        if (gens.isEmpty()) return;

        for (BlockPos pos : gens) {
            // The cached list can be stale, so loaded state and block type are checked again
            // before touching anything.
            if (!level.m_46749_(pos)) continue;
            BlockState st = level.m_8055_(pos);
            if (!isGenerator(st)) continue;
            BlockEntity be = level.m_7702_(pos);
            if (be == null) continue;

            // Shaking cuts power; the deterministic burst pattern keeps it out during the bout.
            SeismicMath.ShakeSample s = q.sampleAt(now, pos.m_123341_() + 0.5, pos.m_123343_() + 0.5);
            // Before the S-wave arrives the intensity counts as zero, so a generator is untouched
            // until the wave reaches it.
            double mmi = s.sArrived() ? s.mmi() : 0.0;
            if (mmi < START_MMI) continue; // too weak to dent the grid

            boolean cut = outageActive(mmi, now);
            setPowered(be, !cut);
        }
    }

    /** When the quake ends, roll whether the grid comes back — scaled by intensity. */
    public static void onQuakeEnd(ServerLevel level, Earthquake q, long now, RandomSource rand) {
        if (!modPresent()) { cleanup(q.id); return; }
        // Only generators from the last scan are rolled. If tick never ran for this quake, nothing
        // changes.
        List<BlockPos> gens = SCANNED.get(q.id);
        if (gens != null) {
            for (BlockPos pos : gens) {
                if (!level.m_46749_(pos)) continue;
                BlockState st = level.m_8055_(pos);
                if (!isGenerator(st)) continue;
                BlockEntity be = level.m_7702_(pos);
                if (be == null) continue;

                double epi = Math.hypot(pos.m_123341_() + 0.5 - q.x, pos.m_123343_() + 0.5 - q.z);
                // Peak uses hypocentral distance. With an epicentral distance of 30 and a depth of
                // 40, the distance is 50.
                double peak = SeismicMath.mmi(q.magnitude, Math.sqrt(epi * epi + q.depth * q.depth));
                if (peak < START_MMI) continue;

                // Roll once per generator now the damage is established: this decides whether it
                // ever turns back ON (light outage → it may; heavy → almost certainly stays off).
                boolean on = rand.m_188500_() < onChanceForMmi(peak);
                setPowered(be, on);
            }
        }
        cleanup(q.id);
    }

    private static void cleanup(int quakeId) {
        SCANNED.remove(quakeId);
    }

    /**
     * Chance a generator comes back ONLINE once the shaking has finished, by peak MMI.
     * The main knob for how severe the blackout is.
     */
    private static double onChanceForMmi(double mmi) {
        // Callers pass peak >= 8.0 only, so 8.0 to 8.49 gets 0.75.
        if (mmi >= 11.5) return 0.00; // intensity 12 (XII): all destroyed
        if (mmi >= 10.5) return 0.10; // intensity 11 (XI): 90% destroyed
        if (mmi >= 9.5)  return 0.25; // intensity 10 (X): 75% destroyed
        if (mmi >= 8.5)  return 0.50; // intensity 9  (IX): 50%
        if (mmi >= 7.5)  return 0.75; // intensity 8  (VIII): 25%
        return 1.00;                  // below 7.5: did not turn off
    }

    /**
     * Is the grid cut at this instant?
     *
     * Time is split into fixed windows; each window is a hash-seeded sequence of
     * cuts, flickers and on-periods whose weights and lengths depend on the MMI step.
     * Pure + deterministic in (window, step, time).
     */
    private static boolean outageActive(double mmi, double now) {
        if (mmi >= TOTAL_MMI) return true; // intensity ≥ 11 → everything shut off
        // Gives 0, 1 or 2 for MMI 8.0 up to 11.0. For example, 9.7 gives step 1.
        int step = (int) Math.max(0, Math.floor(mmi - START_MMI)); // intensity − 8
        // Ticks become seconds at 20 per second. For example, now = 5000 gives t = 250, win = 2
        // and local = 10.
        double t = now / 20.0;
        double window = 120.0; // pattern window length in seconds
        long win = (long) Math.floor(t / window);
        double local = t - win * window;

        // The seed depends only on window and step, so every generator at the same step cuts and
        // flickers in sync.
        long seed = mix(win * -7046029254386353131L + 1374496523L + step * 0x1_0000_0001L);
        double cursor = 0;
        for (int i = 0; i < 1200; i++) {
            seed = mix(seed);
            double roll = unit(seed);
            seed = mix(seed);
            double len = unit(seed);
            // Step 0 splits as 30% cut, 35% flicker and 35% on. Step 2 splits as 58% cut, 35%
            // flicker and 7% on.
            double cutBias = 0.30 + 0.14 * step;   // cuts: grows with intensity
            double flickBias = cutBias + 0.35;
            boolean on;
            double dur;
            // Cuts last 0.3 to 1.0 s at step 0 and 0.3 to 2.2 s at step 2. On-periods shrink from
            // 0.4 to 2.0 s down to 0.4 to 1.2 s. Flicker toggles on the parity of 0.1 s slots of
            // local time.
            if (roll < cutBias) { on = false; dur = 0.3 + len * (0.7 + 0.6 * step); }
            else if (roll < flickBias) { dur = 0.08 + len * 0.16; long ftick = (long) Math.floor(local / 0.1); on = (ftick & 1L) == 0L; }
            else { on = true; dur = 0.4 + len * Math.max(0.4, 1.6 - 0.4 * step); }

            if (local >= cursor && local < cursor + dur) return !on;
            cursor += dur;
            if (cursor > local + window) break;
        }
        // If no segment covers the local time, the grid counts as on.
        return false;
    }

    /** Scan the quake's horizontal reach for the 2 known generator block ids. */
    private static List<BlockPos> scanGenerators(ServerLevel level, Earthquake q) {
        List<BlockPos> found = new ArrayList<>();
        // Cap the scan so huge mainshocks don't scan the whole world.
        int r = (int) Math.min(q.maxRange, 128);
        int cx0 = (int) Math.floor((q.x - r) / 16.0);
        int cx1 = (int) Math.floor((q.x + r) / 16.0);
        int cz0 = (int) Math.floor((q.z - r) / 16.0);
        int cz1 = (int) Math.floor((q.z + r) / 16.0);
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                BlockPos anchor = new BlockPos(cx * 16 + 8, level.m_5736_(), cz * 16 + 8);
                if (!level.m_46805_(anchor)) continue;
                LevelChunk chunk = level.m_46745_(anchor);
                for (BlockPos bp : chunk.m_5928_()) {
                    if (isGenerator(level.m_8055_(bp))) found.add(bp.m_7949_());
                }
            }
        }
        return found;
    }

    private static long mix(long s) {
        s ^= s << 13; s ^= s >>> 7; s ^= s << 17;
        // Xorshift maps 0 to 0 forever, so a zero state is replaced with a nonzero constant.
        return s == 0 ? 0x9E3779B9L : s;
    }
    /**
     * The top 53 bits divided by 2^53 give a double in [0, 1).
     */
    private static double unit(long s) { return (double) (s >>> 11 & 0x1F_FFFF_FFFF_FFFFL) / (1L << 53); }
}
