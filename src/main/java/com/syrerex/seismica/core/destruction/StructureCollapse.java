package com.syrerex.seismica.core.destruction;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.registry.ModSounds;
import com.syrerex.seismica.registry.ModTags;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Whole-building collapse. A building ("body") is the set of build blocks joined by faces
 * to a start block. Its support is the average hardness of its blocks (#seismica:reinforced
 * ones count reinforcedMultiplier times harder), which sets the MMI it falls at: VI with no
 * support, about VII for stone bricks, up to XI-XII for very tough material. A collapsing
 * body is taken down from the top and laid back as a low, even pile on its footprint.
 */
public final class StructureCollapse {
    private StructureCollapse() {}

    /** Bodies scanned this tick (the collapse pass probes many columns), by member position:
     *  the MMI each falls at, infinite when it can't. */
    private static final Map<BlockPos, Double> scanned = new HashMap<>();
    /**
     * Long.MIN_VALUE never equals a game time, so the first call always resets the cache.
     */
    private static long scannedTick = Long.MIN_VALUE;
    private static ServerLevel scannedLevel;

    /** A player-built block: not air or fluid, breakable, not quake-immune, not natural terrain. */
    public static boolean isBuildBlock(ServerLevel level, BlockPos pos, BlockState st) {
        return !st.m_60795_() && st.m_60819_().m_76178_() && st.m_60800_(level, pos) >= 0.0F
                && !st.m_204336_(ModTags.QUAKE_IMMUNE) && !DestructionEngine.isNaturalTerrain(st);
    }

    /** {size, MMI it falls at, isolators under it} of the body holding pos. */
    public static double[] collapseInfo(ServerLevel level, BlockPos pos) {
        Set<BlockPos> body = scan(level, pos);
        return new double[] { body.size(), neededMmi(level, body), EarthquakeManager.get(level).isolatorsUnder(body) };
    }

    /** Flattens the body holding pos if mmi beats its support; returns the number of blocks that fell. */
    public static int tryCollapse(ServerLevel level, BlockPos pos, double mmi, RandomSource rand) {
        long now = level.m_46467_();
        // Cached verdicts hold for one tick of one level, because blocks may change between ticks.
        if (now != scannedTick || level != scannedLevel) { scanned.clear(); scannedTick = now; scannedLevel = level; }
        Double known = scanned.get(pos);
        // A body already known to need more than this mmi, or stored as infinite, is skipped
        // without a rescan.
        if (known != null && mmi < known) return 0;

        Set<BlockPos> body = scan(level, pos);
        // Bodies smaller than structureMinSize, or with an isolator under them, never fall.
        double needed = body.size() < SeismicaConfig.COMMON.structureMinSize.get()
                || EarthquakeManager.get(level).isolatorUnder(body)
                ? Double.POSITIVE_INFINITY : neededMmi(level, body);
        int fell = mmi >= needed ? flatten(level, body, rand) : 0;
        // A fall moves blocks, so every verdict cached this tick may be stale and all are dropped.
        if (fell > 0) scanned.clear();
        else for (BlockPos p : body) scanned.put(p, mmi >= needed ? Double.POSITIVE_INFINITY : needed);
        return fell;
    }

    /** Flood fill over face neighbours that are build blocks in loaded chunks, capped. */
    private static Set<BlockPos> scan(ServerLevel level, BlockPos start) {
        Set<BlockPos> body = new HashSet<>();
        BlockPos first = start.m_7949_();
        if (!isBuildBlock(level, first, level.m_8055_(first))) return body;
        int cap = SeismicaConfig.COMMON.structureScanCap.get();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        body.add(first);
        open.add(first);
        // The cap is checked here and per neighbour, so the body never grows past
        // structureScanCap.
        while (!open.isEmpty() && body.size() < cap) {
            BlockPos p = open.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                // Neighbours in unloaded chunks are skipped, so a scan never reaches into them.
                if (body.size() >= cap || body.contains(n) || !level.m_46805_(n)) continue;
                if (isBuildBlock(level, n, level.m_8055_(n))) { body.add(n); open.add(n); }
            }
        }
        return body;
    }

    /** MMI VI with no support rising with the square root of the average hardness, capped at XII
     *  (glass ~VI.5, stone bricks ~VII.1, planks ~VII.3, reinforced concrete 6x6 ~XI.4). */
    private static double neededMmi(ServerLevel level, Set<BlockPos> body) {
        // An empty body gets the base VI and avoids dividing by zero.
        if (body.isEmpty()) return 6.0;
        double mult = SeismicaConfig.COMMON.reinforcedMultiplier.get();
        double sum = 0;
        for (BlockPos p : body) {
            BlockState st = level.m_8055_(p);
            double h = st.m_60800_(level, p);
            sum += st.m_204336_(ModTags.REINFORCED) ? h * mult : h;
        }
        // Example: stone bricks (hardness 1.5) give 6 + 0.9 * 1.22 = 7.10. An average of 36 gives
        // 6 + 0.9 * 6 = 11.4, and the XII cap is reached at about 44.4.
        return Mth.m_14008_(6.0 + 0.9 * Math.sqrt(sum / body.size()), 6.0, 12.0);
    }

    /**
     * Removes the body's blocks top-down and lays them back, lowest first, in even layers over
     * its footprint columns, each column's pile starting on the ground under it. Blocks with a
     * block entity stay put. Returns the number of blocks moved; 0 if the body already lies
     * as that pile would or the pile has no room for all of it.
     */
    private static int flatten(ServerLevel level, Set<BlockPos> body, RandomSource rand) {
        List<BlockPos> blocks = new ArrayList<>();
        // Block-entity blocks stay in place and are left out of both the moved blocks and the
        // allowed targets.
        for (BlockPos p : body) if (!level.m_8055_(p).m_155947_()) blocks.add(p);
        if (blocks.isEmpty()) return 0;
        blocks.sort((a, b) -> Integer.compare(b.m_123342_(), a.m_123342_()));   // top first

        // Footprint columns {x, z, ground y}, in a fixed order.
        Map<Long, int[]> cols = new TreeMap<>();
        for (BlockPos p : blocks) {
            // The key packs x into the high 32 bits and z into the low 32. Masking z keeps a
            // negative z from overwriting x. The TreeMap order keeps the pile layout the same from
            // run to run.
            int[] c = cols.computeIfAbsent(((long) p.m_123341_() << 32) | (p.m_123343_() & 0xFFFFFFFFL),
                    k -> new int[] { p.m_123341_(), p.m_123343_(), p.m_123342_() });
            // Each column's pile starts at its lowest body block.
            c[2] = Math.min(c[2], p.m_123342_());
        }
        for (int[] c : cols.values()) {
            while (c[2] - 1 > level.m_141937_() && level.m_46859_(new BlockPos(c[0], c[2] - 1, c[1]))) c[2]--;
        }

        Set<BlockPos> from = new HashSet<>(blocks);
        List<BlockPos> to = new ArrayList<>();
        // Each layer puts at most one block on every column in turn, which keeps the pile even.
        // The 64-layer limit bounds the loop.
        for (int layer = 0; to.size() < blocks.size() && layer < 64; layer++) {
            for (int[] c : cols.values()) {
                if (to.size() >= blocks.size()) break;
                BlockPos t = new BlockPos(c[0], c[2] + layer, c[1]);
                // A target must lie below m_151558_ and either be freed by the collapse or already
                // be m_46859_.
                if (t.m_123342_() < level.m_151558_() && (from.contains(t) || level.m_46859_(t))) to.add(t);
            }
        }
        if (to.size() < blocks.size() || from.containsAll(to)) return 0; // no room for the pile, or already a low pile

        double sx = 0, sy = 0, sz = 0;
        List<BlockState> states = new ArrayList<>();
        for (BlockPos p : blocks) {
            sx += p.m_123341_(); sy += p.m_123342_(); sz += p.m_123343_();
            states.add(level.m_8055_(p));
            // Every block is removed before any is placed, since targets can be former body
            // positions. Removal uses flags 18 and placement uses flag 3.
            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 18);
        }
        // States are top-first, so reading them backwards puts the lowest original blocks into the
        // lowest layer.
        for (int i = 0; i < to.size(); i++) level.m_7731_(to.get(i), states.get(states.size() - 1 - i), 3);

        int n = blocks.size();
        // The sound plays at the moved blocks' mean position, shifted to the block centre.
        level.m_5594_(null, BlockPos.m_274561_(sx / n + 0.5, sy / n + 0.5, sz / n + 0.5),
                ModSounds.BUILDING_COLLAPSE.get(), SoundSource.BLOCKS, 3.0f, 0.9f + rand.m_188501_() * 0.2f);
        return n;
    }
}
