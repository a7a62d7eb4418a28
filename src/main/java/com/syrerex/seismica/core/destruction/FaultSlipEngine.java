package com.syrerex.seismica.core.destruction;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Fault-slip displacement. The ground in a band on one side of the fault steps
 * DOWN along the fracture — writing real block geometry. Structures straddling
 * the fault are split by the step.
 *
 * Which side drops is decided deterministically from the lowest bit of the quake id.
 */
public final class FaultSlipEngine {
    private FaultSlipEngine() {}

    private static final int DEPTH = 6; // blocks of ground material carried

    public static void apply(ServerLevel level, Earthquake q) {
        SeismicaConfig.Common cfg = SeismicaConfig.COMMON;
        if (!cfg.faultSlip.get()) return;
        if (q.magnitude < cfg.ruptureMinMagnitude.get()) return;
        if (q.depth > 22f) return;

        // Throw in blocks: M7 gives round(2.25) = 2. The value always lies in 1..slipThrow.
        int throwDown = Mth.m_14045_(Math.round(1.5f * (q.magnitude - 5.5f)), 1, cfg.slipThrow.get());
        int band = cfg.slipBandWidth.get();
        // Rupture half-length, or the magnitude-based estimate if the rupture never started.
        double fullHalf = q.ruptureHalfLength > 0 ? q.ruptureHalfLength
            : Mth.m_14008_((q.magnitude - 5.5) * 90, 60, 420);

        double ux = q.strikeX, uz = q.strikeZ;
        double nx = -uz, nz = ux;
        // Even ids drop the side along the +normal direction; odd ids drop the opposite side.
        double side = ((q.id & 1L) == 0) ? 1.0 : -1.0;

        // The dropped band extends 550 blocks past each end of the rupture.
        double extend = 550.0;
        // For M7 the walk spans -685..685, which is 1371 positions. Each position visits band
        // columns and force-loads them.
        dropSide(level, q, side, throwDown, -fullHalf - extend, fullHalf + extend, band, ux, uz, nx, nz);
    }

    private static void dropSide(ServerLevel level, Earthquake q, double side, int throwDown,
                                  double along0, double along1, int band,
                                  double ux, double uz, double nx, double nz) {
        if (throwDown <= 0) return;
        double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE;
        double zMin = Double.MAX_VALUE, zMax = -Double.MAX_VALUE;
        int topMin = Integer.MAX_VALUE, topMax = Integer.MIN_VALUE;
        boolean any = false;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        for (double along = along0; along <= along1; along += 1.0) {
            double cx = q.x + ux * along;
            double cz = q.z + uz * along;
            for (int b = 1; b <= band; b++) {
                // Columns sit from 2.5 to band + 1.5 blocks off the fault line, so the line itself
                // stays in place.
                double w = 1.5 + b;
                int x = (int) Math.floor(cx + nx * side * w);
                int z = (int) Math.floor(cz + nz * side * w);
                p.m_122178_(x, level.m_5736_(), z);
                if (!ForceLoadHelper.forceLoad(level, p)) continue;
                int surf = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);

                // Snapshot + vacate the source band [surf-1-(DEPTH-1) .. surf-1]
                BlockState[] col = new BlockState[DEPTH];
                // All states are read before any is cleared or written. Source and target ranges
                // overlap, so writing early would copy blocks that had already moved.
                for (int dy = 0; dy < DEPTH; dy++) {
                    int y = surf - 1 - dy;
                    if (y <= level.m_141937_() || y >= level.m_151558_()) { col[dy] = null; continue; }
                    p.m_122178_(x, y, z);
                    BlockState st = level.m_8055_(p);
                    if (st.m_60800_(level, p) < 0.0f || st.m_204336_(ModTags.QUAKE_IMMUNE)
                        || st.m_155947_()) { col[dy] = null; continue; }
                    col[dy] = st;
                }
                for (int dy = 0; dy < DEPTH; dy++) {
                    if (col[dy] == null) continue;
                    int y = surf - 1 - dy;
                    p.m_122178_(x, y, z);
                    BlockState cur = level.m_8055_(p);
                    if (cur.m_60800_(level, p) < 0.0f || cur.m_204336_(ModTags.QUAKE_IMMUNE)
                        || cur.m_155947_()) continue;
                    // Flags 18: update clients, skip neighbour shape updates
                    level.m_7731_(p, Blocks.f_50016_.m_49966_(), 18);
                }
                // Re-seat the column throwDown blocks lower
                for (int dy = 0; dy < DEPTH; dy++) {
                    if (col[dy] == null) continue;
                    // The lowest throwDown targets fall below the source band and overwrite the
                    // blocks there. A target that is unbreakable, immune or a block entity is
                    // kept, and the carried state is then placed nowhere.
                    int y = surf - 1 - dy - throwDown;
                    if (y <= level.m_141937_() || y >= level.m_151558_()) continue;
                    p.m_122178_(x, y, z);
                    BlockState cur = level.m_8055_(p);
                    if (cur.m_60800_(level, p) < 0.0f || cur.m_204336_(ModTags.QUAKE_IMMUNE)
                        || cur.m_155947_()) continue;
                    level.m_7731_(p, col[dy], 18);
                    any = true;
                }
                xMin = Math.min(xMin, x); xMax = Math.max(xMax, x);
                zMin = Math.min(zMin, z); zMax = Math.max(zMax, z);
                topMin = Math.min(topMin, surf); topMax = Math.max(topMax, surf);
            }
        }
        // When nothing was re-seated, no entity is moved.
        if (!any || xMin > xMax) return;

        // Push living entities on the dropped side down by the throw.
        AABB box = new AABB(xMin - 1, topMin - 4.0, zMin - 1,
                            xMax + 2, topMax + 6.0, zMax + 2);
        for (LivingEntity ent : level.m_45976_(LivingEntity.class, box)) {
            double px = ent.m_20185_() - q.x, pz = ent.m_20189_() - q.z;
            double perp = px * nx + pz * nz;
            // An entity exactly on the fault line has signum 0, so it is never moved.
            if (Math.signum(perp) != side) continue; // stayed on the fixed side
            double w = perp * side, along = px * ux + pz * uz;
            // The margins of 2 blocks along the strike, and out to band + 3 across it, give slack
            // around the moved columns.
            if (w < 1.0 || w > band + 3.0 || along < along0 - 2 || along > along1 + 2) continue; // off the dropped band
            ent.m_246847_(0, -throwDown, 0);
        }
    }
}
