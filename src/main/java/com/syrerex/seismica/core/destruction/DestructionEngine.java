package com.syrerex.seismica.core.destruction;

import com.syrerex.seismica.Seismica;
import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.block.SeismicDamperBlockEntity;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.registry.ModSounds;
import com.syrerex.seismica.registry.ModTags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Physical destruction model.
 *
 *   1. {@link #shakeDamage} — every tick while a quake is active, pick random
 *      columns around players and break blocks with a chance derived from the
 *      local MMI and the block's resistance. A seismic damper protecting a block
 *      absorbs the hit instead. Liquefaction and sinkholes layer on top.
 *
 *   2. {@link #structureCollapsePass} — under strong shaking, try to collapse
 *      player-built structures near players.
 *
 *   3. {@link #tickRupture} — for shallow quakes with M ≥ the configured threshold,
 *      carve a trench along the strike direction, advancing a few blocks per tick.
 */
public final class DestructionEngine {
    private DestructionEngine() {}

    /** Minimum focus radius around each player. */
    private static final double FOCUS_RADIUS_BASE = 64.0;
    /** Configured damage range, never below the base radius. */
    private static double focusRadius() {
        return Math.max(FOCUS_RADIUS_BASE, SeismicaConfig.COMMON.damageRange.get());
    }

    static boolean isNaturalTerrain(BlockState st) {
        return st.m_204336_(ModTags.NATURAL_TERRAIN) || st.m_204336_(BlockTags.f_144274_)
                || st.m_204336_(BlockTags.f_13029_) || st.m_204336_(BlockTags.f_13061_);
    }

    public static void tick(ServerLevel level, EarthquakeManager mgr, Earthquake q, long now, RandomSource rand) {
        SeismicaConfig.Common cfg = SeismicaConfig.COMMON;
        shakeDamage(level, mgr, q, now, rand, cfg);
        if (cfg.structuralCollapse.get()) structureCollapsePass(level, mgr, q, now, rand, cfg);
        if (cfg.faultRupture.get()) tickRupture(level, q, now, rand, cfg);
    }

    /** Tries to collapse player-built structures (building blocks) near players once
     *  shaking reaches MMI 6. */
    private static void structureCollapsePass(ServerLevel level, EarthquakeManager mgr,
                                              Earthquake q, long now, RandomSource rand,
                                              SeismicaConfig.Common cfg) {
        // now is a tick count, so the mask runs this pass only on ticks divisible by 4.
        if ((now & 3) != 0) return;                     // every 4th tick
        if (!level.m_46469_().m_46207_(Seismica.RULE_QUAKE_GRIEFING)) return;
        double arrival = q.age(now);
        double frontR = Math.min(q.maxRange, arrival * SeismicMath.VS);
        double pastR = Math.max(0.0, (arrival - q.durationTicks) * SeismicMath.VS);
        if (frontR <= 2 || pastR >= q.maxRange) return;
        int attempts = cfg.structureProbesPerPass.get();
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();

        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            double dEpi = Math.hypot(p.m_20185_() - q.x, p.m_20189_() - q.z);
            // Only players whose focus disc reaches inside the wave front are used. Unlike
            // shakeDamage, there is no per-player check against the trailing edge.
            if (dEpi - focusRadius() > frontR) continue;
            for (int a = 0; a < attempts; a++) {
                double ang = rand.m_188500_() * Math.PI * 2.0;
                double r = Math.sqrt(rand.m_188500_()) * focusRadius();
                int x = (int) Math.floor(p.m_20185_() + Math.cos(ang) * r);
                int z = (int) Math.floor(p.m_20189_() + Math.sin(ang) * r);
                double dEpiB = Math.hypot(x + 0.5 - q.x, z + 0.5 - q.z);
                if (dEpiB > frontR) continue;
                SeismicMath.ShakeSample s = q.sampleAt(now, x + 0.5, z + 0.5);
                if (!s.sArrived() || s.mmi() < 6.0) continue;               // strong shaking only
                if (!ForceLoadHelper.ensureLoaded(level, bp.m_122178_(x, level.m_5736_(), z), true)) continue;
                // Scan columns around the sample point, from the surface down 24 blocks,
                // for a building block to collapse.
                int spread = s.mmi() >= 10 ? 24 : s.mmi() >= 8 ? 12 : 0;
                // Spread is 0 below MMI 8, so only the sample column is scanned. It is 12 from MMI
                // 8 (9 × 9 columns at step 3) and 24 from MMI 10 (17 × 17 columns).
                int spStep = 3;
                boolean done = false;
                for (int dx = -spread; dx <= spread && !done; dx += spStep) for (int dz = -spread; dz <= spread && !done; dz += spStep) {
                    int cx = x + dx, cz = z + dz;
                    if (!ForceLoadHelper.ensureLoaded(level, bp.m_122178_(cx, level.m_5736_(), cz), true)) continue;
                    int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, cx, cz);
                    for (int dy = 0; dy <= 24 && top - dy > level.m_141937_(); dy++) {
                        bp.m_122178_(cx, top - dy, cz);
                        BlockState bs = level.m_8055_(bp);
                        if (StructureCollapse.isBuildBlock(level, bp, bs)) {
                            int fell = StructureCollapse.tryCollapse(level, bp.m_7949_(), s.mmi(), rand);
                            // The first building block found ends that column's scan even when
                            // nothing fell. done skips all remaining columns once any collapse
                            // dropped blocks.
                            if (fell > 0) done = true;
                            break;          // one structure candidate per column
                        }
                    }
                }
            }
        }
    }

    private static void shakeDamage(ServerLevel level, EarthquakeManager mgr, Earthquake q,
                                    long now, RandomSource rand, SeismicaConfig.Common cfg) {
        int budget = cfg.destructionBudget.get();
        // Scale the attempt budget up with the configured focus radius, capped at 12x.
        double areaScale = focusRadius() / FOCUS_RADIUS_BASE;
        // budget * 12L is a long, so the cap cannot overflow an int. For example, budget 40 with
        // damage range 256 gives areaScale 4 and 160 attempts; range 1024 gives 16 and is capped
        // at 480.
        budget = (int) Math.min(budget * Math.max(1.0, areaScale), budget * 12L);
        if (budget <= 0) return;

        double arrival = q.age(now);
        double frontR = Math.min(q.maxRange, arrival * SeismicMath.VS);
        double pastR = Math.max(0.0, (arrival - q.durationTicks) * SeismicMath.VS);
        // The active band is the annulus from pastR, where shaking has ended, out to frontR, where
        // the front has reached. Nothing happens while the front is within 2 blocks of the
        // epicentre, or once the tail has passed the whole range.
        if (frontR <= 2 || pastR >= q.maxRange) return;

        // Players whose focus area overlaps the active shaking band
        List<ServerPlayer> focus = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            double d = Math.hypot(p.m_20185_() - q.x, p.m_20189_() - q.z);
            // A player qualifies when the disc of focusRadius around them touches the annulus.
            // Each sample point is still checked against the annulus below.
            if (d + focusRadius() >= pastR && d - focusRadius() <= frontR) focus.add(p);
        }
        if (focus.isEmpty()) return;

        double threshold = cfg.damageMmiThreshold.get();

        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();
        for (int i = 0; i < budget; i++) {
            ServerPlayer p = focus.get(rand.m_188503_(focus.size()));
            double ang = rand.m_188500_() * Math.PI * 2.0;
            // The square root spreads samples evenly over the disc's area. A plain uniform radius
            // would crowd them near the player.
            double r = Math.sqrt(rand.m_188500_()) * focusRadius();
            int x = (int) Math.floor(p.m_20185_() + Math.cos(ang) * r);
            int z = (int) Math.floor(p.m_20189_() + Math.sin(ang) * r);
            // Restrict to the wave front annulus — don't strip chunks behind it
            double dEpi = Math.hypot(x + 0.5 - q.x, z + 0.5 - q.z);
            if (dEpi < pastR || dEpi > frontR) continue;

            bp.m_122178_(x, level.m_5736_(), z);
            if (!ForceLoadHelper.ensureLoaded(level, bp, true)) continue;

            // Pick a block 1 to 10 blocks below the local surface.
            int surf = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            int ty = surf - 1 - rand.m_188503_(10);
            // The clamp keeps ty strictly inside the world's height limits.
            ty = Mth.m_14045_(ty, level.m_141937_() + 1, level.m_151558_() - 1);
            bp.m_122178_(x, ty, z);
            BlockState st = level.m_8055_(bp);
            if (st.m_60795_()) continue;

            SeismicMath.ShakeSample s = q.sampleAt(now, x + 0.5, z + 0.5);
            if (!s.sArrived() || s.amplitude() <= 0.0) continue;
            double mmi = s.mmi();
            // Nothing happens below min(threshold, 5.5)
            if (mmi < Math.min(threshold, 5.5)) continue;

            // Skip blocks in the immunity tag and unbreakable blocks.
            if (st.m_204336_(ModTags.QUAKE_IMMUNE)) continue;
            if (st.m_60800_(level, bp) < 0.0F) continue;

            // Seismic damper protection — consume the damper's stability to block this hit
            SeismicDamperBlockEntity damper = mgr.damperProtecting(bp);
            if (damper != null) {
                // Dampers absorb any hit from min(threshold, 5.5) up, even below the threshold, at
                // a cost of at least 1. For example, mmi 7 with threshold 6 costs ceil(1.5 * 2) =
                // 3.
                damper.absorb((int) Math.ceil(Math.max(1.0, (mmi - threshold + 0.5) * 2)));
                continue;
            }

            // Containers are spared if configured
            if (cfg.containersImmune.get() && st.m_155947_()) {
                BlockEntity be = level.m_7702_(bp);
                if (be instanceof Container) continue;
            }

            // Fragile blocks are tested before the threshold check, so they break from MMI 5.5
            // even when the configured threshold is higher.
            if (st.m_204336_(ModTags.FRAGILE) && mmi >= 5.5) {
                level.m_46961_(bp, false);
                continue;
            }
            if (mmi < threshold) continue;

            // Liquefaction: at MMI ≥ 8.0 a liquefiable block with air below turns
            // into a falling block.
            if (cfg.liquefaction.get() && mmi >= 8.0 && st.m_204336_(ModTags.LIQUEFIABLE)) {
                if (level.m_46859_(bp.m_7495_())) {
                    FallingBlockEntity fbl = FallingBlockEntity.m_201971_(level, bp.m_7949_(), st);
                    fbl.f_31943_ = false;
                } else if (cfg.sinkholes.get() && rand.m_188501_() < 0.25f) {
                    // Solid below → break the block to open a sinkhole
                    level.m_46961_(bp, false);
                }
                // With liquefaction on and MMI at least 8, liquefiable blocks never reach the
                // regular break roll, whichever branch ran.
                continue;
            }

            // Natural terrain only breaks within 3 blocks of the surface.
            boolean naturalHere = isNaturalTerrain(st);
            // ty lies 1 to 10 blocks below surf, so natural terrain can only break in the top
            // three of those positions.
            if (naturalHere && ty < surf - 3) continue;

            // Probability of failure:
            //   pBreak = clamp( (mmi - threshold + 0.6)^2 / (resistance * 3.5 + 1), 0, 0.85 )
            // Reinforced blocks scale their resistance by the configured multiplier.
            // Exposed walls (block above, air on a side) get 1.6x, capped at 0.95.
            boolean wall = !level.m_8055_(bp.m_7494_()).m_60795_()
                && (level.m_8055_(bp.m_122012_()).m_60795_()
                    || level.m_8055_(bp.m_122019_()).m_60795_()
                    || level.m_8055_(bp.m_122029_()).m_60795_()
                    || level.m_8055_(bp.m_122024_()).m_60795_());
            double power = (mmi - threshold + 0.6);
            double resist = st.m_60800_(level, bp);
            // Zero resistance is treated as 0.1, giving a denominator of 1.35. Negative resistance
            // was already skipped above.
            if (resist <= 0) resist = 0.1;
            if (st.m_204336_(ModTags.REINFORCED)) resist *= cfg.reinforcedMultiplier.get();
            double pBreak = power * power / (resist * 3.5 + 1.0);
            pBreak = Mth.m_14008_(pBreak, 0.0, 0.85);
            // Example: mmi 8, threshold 6, resistance 3 gives power 2.6 and pBreak 6.76 / 11.5 ≈
            // 0.59. An exposed wall raises that to 0.94. The later 0.45 factor then gives about
            // 0.42 for a non-natural block. Because that factor comes after the wall cap,
            // non-natural blocks never exceed about 0.43.
            if (wall) pBreak = Math.min(0.95, pBreak * 1.6);
            if (!naturalHere) pBreak *= 0.45;   // damage built/world objects less than terrain

            if (rand.m_188500_() < pBreak) {
                BlockPos topPos = bp.m_7949_();
                level.m_46961_(topPos, cfg.dropDebris.get());

                // The block standing directly on the broken one falls as a falling block,
                // unless it is immune, unbreakable, a block entity or natural terrain.
                BlockState above = level.m_8055_(topPos.m_7494_());
                if (!above.m_60795_() && !above.m_204336_(ModTags.QUAKE_IMMUNE)
                        && above.m_60800_(level, topPos.m_7494_()) >= 0.0F
                        && !above.m_155947_() && !isNaturalTerrain(above)
                        && level.m_46859_(topPos)) {
                    FallingBlockEntity fbt = FallingBlockEntity.m_201971_(level, topPos.m_7494_(), above);
                    fbt.f_31943_ = false;
                }

                // GROUND FRACTURE: a hard hit at higher intensity can also break blocks
                // beneath it, stopping at natural terrain, immune or unbreakable blocks
                // and block entities.
                if (cfg.groundFracture.get() && mmi >= threshold + 1.0
                        && rand.m_188501_() < Mth.m_14036_((float)(mmi - threshold) * 0.2f, 0.05f, 0.5f)) {
                    // The fracture chance is (mmi - threshold) * 0.2, clamped to 0.05..0.5, so it
                    // is 0.2 at threshold + 1.
                    int maxD = cfg.groundFractureMaxDepth.get();
                    // Example: maxD 6 at mmi 7.5 gives 3. The clamp keeps the depth within
                    // 1..maxD, so intensities below 7 still crack at least one block.
                    int crackDepth = (int) Mth.m_14008_((mmi - 6.0) / 3.0 * maxD, 1, maxD);
                    // For crackDepth 3, 1 + rand(4) yields 1 to 4 and is capped at 3, so the full
                    // depth comes up twice as often as each shallower one.
                    crackDepth = Math.min(crackDepth, 1 + rand.m_188503_(crackDepth + 1)); // jitter
                    BlockPos.MutableBlockPos cp = topPos.m_122032_();
                    for (int d = 1; d <= crackDepth; d++) {
                        cp.m_122184_(0, -1, 0);
                        if (cp.m_123342_() <= level.m_141937_()) break;
                        BlockState below = level.m_8055_(cp);
                        // Air gaps are passed over, but they still use up crack depth.
                        if (below.m_60795_()) continue;
                        if (below.m_204336_(ModTags.QUAKE_IMMUNE)
                                || below.m_60800_(level, cp) < 0.0F
                                || below.m_155947_()) break;    // never break block entities
                        if (isNaturalTerrain(below)) break;           // stop at natural terrain
                        level.m_46961_(cp.m_7949_(), false);
                    }
                }
                if (rand.m_188501_() < 0.25f) {
                    level.m_8767_(ParticleTypes.f_123796_,
                        x + 0.5, ty + 0.5, z + 0.5, 4, 0.3, 0.3, 0.3, 0.02);
                }
            }
        }
    }

    private static void tickRupture(ServerLevel level, Earthquake q, long now, RandomSource rand,
                                    SeismicaConfig.Common cfg) {
        if (q.ruptureDone) return;
        // Marking weak or deeper-than-22 quakes as done makes every later tick return at the first
        // check.
        if (q.magnitude < cfg.ruptureMinMagnitude.get()) { q.ruptureDone = true; return; }
        if (q.depth > 22f) { q.ruptureDone = true; return; }

        double arrival = q.age(now);
        if (!q.ruptureStarted) {
            // The rupture starts once 20% of the quake duration has passed
            double earliest = q.durationTicks * 0.2;
            // For example, with durationTicks 400 the rupture begins at age 80.
            if (arrival < earliest) {
                return;
            }
            q.ruptureStarted = true;
            // Half-length in blocks: M7 gives 135, M6 gives 45 raised to 60, and the cap is 420.
            // The cursor walks from -half to +half one block per step, so M7 covers 271 positions
            // in about 46 ticks.
            q.ruptureHalfLength = Mth.m_14008_((q.magnitude - 5.5) * 90, 60, 420);
            q.ruptureCursor = -q.ruptureHalfLength;
            // Rupture sound for players within 1.2x max range, quieter with distance from the epicentre.
            float vol = (float) Mth.m_14008_(1.0 + (q.magnitude - 6.0) * 0.2, 1.0, 2.0);
            for (ServerPlayer pl : level.m_6907_()) {
                double dEpi = Math.hypot(pl.m_20185_() - q.x, pl.m_20189_() - q.z);
                if (dEpi > q.maxRange * 1.2) continue;
                // Example: M7 gives volume 1.2. A player at 0.7 × maxRange gets atten 0.5, for 0.6
                // in total. Inside the 1.2 × range cutoff, atten never drops below 0.35.
                float atten = (float) Mth.m_14008_(1.0 - dEpi / (q.maxRange * 1.4), 0.35, 1.0);
                pl.f_8906_.m_9829_(new ClientboundSoundPacket(
                    Holder.m_205709_(ModSounds.FAULT_RUPTURE.get()),
                    SoundSource.MASTER, pl.m_20185_(), pl.m_20186_(), pl.m_20189_(),
                    vol * atten, 1.0f, level.m_213780_().m_188505_()));
            }
        }
        // Advance the rupture front — 6 blocks per tick.
        int steps = 6;
        int maxTrench = cfg.faultRuptureDepth.get();
        // Trench depth grows with magnitude.
        int trenchDepth = (int) Mth.m_14008_((q.magnitude - 5.5) / 3.5 * maxTrench, 2, maxTrench);
        // M7 rounds to 2. The width stays between 1 and the configured maximum.
        int baseWidth = Mth.m_14045_((int) Math.round(q.magnitude - 5.0), 1, cfg.faultRuptureWidth.get());
        // (nx, nz) is the strike direction turned by 90°, giving the across-fault axis.
        double nx = -q.strikeZ, nz = +q.strikeX;

        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();
        for (int s = 0; s < steps; s++) {
            if (q.ruptureDone) break;
            double cursor = q.ruptureCursor;
            double cx = q.x + q.strikeX * cursor;
            double cz = q.z + q.strikeZ * cursor;
            // Per-step lateral wobble so the fault path wanders
            int localWidth = Math.max(1, baseWidth + (rand.m_188503_(3) - 1));
            double wobble = (rand.m_188500_() - 0.5) * 1.6;
            double halfW = (localWidth - 1) / 2.0;
            // Offsets are centred on the strike line: width 3 gives -1, 0, 1 and width 2 gives
            // -0.5, 0.5. The 0.001 absorbs floating-point drift on the last step.
            for (double w = -halfW; w <= halfW + 0.001; w += 1.0) {
                double side = w + wobble + (rand.m_188500_() - 0.5) * 0.5;
                int nxBlock = (int) Math.floor(cx + nx * side);
                int nzBlock = (int) Math.floor(cz + nz * side);
                bp.m_122178_(nxBlock, level.m_5736_(), nzBlock);
                if (!ForceLoadHelper.ensureLoaded(level, bp, true)) continue;
                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nxBlock, nzBlock);
                // Trench tapers toward edges: full depth at centre, reduced at fringe.
                double edge = halfW > 0 ? (1.0 - 0.45 * (Math.abs(w) / halfW)) : 1.0;
                int cutDepth = Math.max(1, (int) Math.round(trenchDepth * edge)) + rand.m_188503_(2);
                // Clear blocks between the motion-blocking top and the ground surface
                // (e.g. leaves) above the trench first.
                int colTop = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, nxBlock, nzBlock);
                // y runs from colTop down to top inclusive, clearing what stands above the
                // leaf-free surface before any digging.
                for (int y = colTop; y > top - 1; y--) {
                    bp.m_122178_(nxBlock, y, nzBlock);
                    BlockState above = level.m_8055_(bp);
                    if (above.m_60795_() || above.m_204336_(ModTags.QUAKE_IMMUNE)) continue;
                    if (above.m_60800_(level, bp) < 0.0F) continue;
                    if (cfg.containersImmune.get() && level.m_7702_(bp) instanceof Container) continue;
                    level.m_46961_(bp, false);
                }
                // Digging starts at top - 1 and stops before reaching the world's bottom layer.
                for (int d = 0; d < cutDepth; d++) {
                    bp.m_122178_(nxBlock, top - 1 - d, nzBlock);
                    if (bp.m_123342_() <= level.m_141937_()) break;
                    BlockState st = level.m_8055_(bp);
                    if (st.m_60795_()) continue;
                    if (st.m_204336_(ModTags.QUAKE_IMMUNE)) continue;
                    if (st.m_60800_(level, bp) < 0.0F) continue;
                    // Containers are spared if configured
                    if (cfg.containersImmune.get() && level.m_7702_(bp) instanceof Container) continue;
                    level.m_46961_(bp, false);
                }
                // Sparse dust above the crack line
                if (rand.m_188501_() < 0.08f) {
                    level.m_8767_(ParticleTypes.f_123777_,
                        nxBlock + 0.5, top + 0.3, nzBlock + 0.5, 2, 0.2, 0.1, 0.2, 0.01);
                }
            }
            q.ruptureCursor += 1.0;
            // The rupture ends once the cursor passes the far end. The break skips the remaining
            // steps of this tick.
            if (q.ruptureCursor > q.ruptureHalfLength) {
                q.ruptureDone = true;
                break;
            }
        }
    }
}
