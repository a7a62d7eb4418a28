package com.syrerex.seismica.core;

import com.syrerex.seismica.Seismica;
import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.api.EarthquakeStartEvent;
import com.syrerex.seismica.block.SeismicDamperBlockEntity;
import com.syrerex.seismica.block.SeismographBlockEntity;
import com.syrerex.seismica.core.destruction.DestructionEngine;
import com.syrerex.seismica.core.destruction.FaultSlipEngine;
import com.syrerex.seismica.item.RichterMeterItem;
import com.syrerex.seismica.network.ModNetwork;
import com.syrerex.seismica.network.S2CBlast;
import com.syrerex.seismica.network.S2CNewsAlert;
import com.syrerex.seismica.network.S2CQuakeStatus;
import com.syrerex.seismica.registry.ModDamageTypes;
import com.syrerex.seismica.registry.ModEffects;
import com.syrerex.seismica.registry.ModItems;
import com.syrerex.seismica.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

/**
 * Central server-side simulation per dimension.
 * Owns active quakes, aftershock sequences, tsunami surges, the damper registry,
 * natural quake scheduling, and all per-player effects.
 */
public class EarthquakeManager extends SavedData {

    public static final String NAME = "seismica_manager";

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------
    private final List<Earthquake> quakes = new ArrayList<>();
    private final List<AftershockSequence> sequences = new ArrayList<>();
    private final List<TsunamiSurge> surges = new ArrayList<>();
    // Mushroom clouds: {x, y, z, startTick, unused}.
    private final List<double[]> blastClouds = new ArrayList<>();
    // Expanding shockwave rings: {x, y, z, startTick, maxRadius}.
    private final List<double[]> shockwaves = new ArrayList<>();
    // (shockwave, player) pairs that already received their blast packet.
    private final Set<Long> shockwaveHitPlayers = new HashSet<>();

    /** Spawn an expanding shockwave ring at a position. */
    public void addShockwave(ServerLevel level, double x, double y, double z, double maxRadius) {
        // Slot 3 holds the start tick on the same clock as now in tick; readers cast it back to
        // long to get the age.
        shockwaves.add(new double[] { x, y, z, level.m_46467_(), maxRadius });
    }

    /** Queue a particle mushroom cloud at a position. */
    public void addBlastCloud(ServerLevel level, double x, double y, double z) {
        blastClouds.add(new double[] { x, y, z, level.m_46467_(), -1 });
    }

    /** Block mushroom at growth stage t (0..1): a solid stem from the base up to stalkTop,
     *  topped by a cap whose radius shrinks towards its top. */
    private void buildMushroom(ServerLevel level, double[] bc, double t) {
        double bx = bc[0], by = bc[1], bz = bc[2]; // by = ground level
        // At t = 0.5 the stem reaches by + 55 with radius 15, and the cap radius is 40.
        int stalkTop = (int) (by + 10 + t * 90);   // stem grows upward with t
        double stalkRad = 8 + t * 14;
        double capRad = 10 + t * 60;
        int capY = stalkTop;                       // cap starts on the stem top
        // STEM: solid cylinder from the base up to stalkTop
        for (int y = (int) by; y <= stalkTop; y++)
            for (int dx = -(int) stalkRad; dx <= stalkRad; dx++)
                for (int dz = -(int) stalkRad; dz <= stalkRad; dz++) {
                    if (dx * dx + dz * dz > stalkRad * stalkRad) continue;
                    placeCloud(level, (int) bx + dx, y, (int) bz + dz);
                }
        // CAP: layers narrowing by up to 40% towards the top
        int capThick = (int) (6 + t * 12);
        for (int dy = 0; dy <= capThick; dy++) {
            // The top layer keeps just over 60%: with capThick 12 it is 0.63 of capRad.
            double shrink = 1.0 - (dy / (double) (capThick + 1)) * 0.4;
            double r = capRad * shrink;
            for (int dx = -(int) r; dx <= r; dx++)
                for (int dz = -(int) r; dz <= r; dz++) {
                    if (dx * dx + dz * dz > r * r) continue;
                    placeCloud(level, (int) bx + dx, capY + dy, (int) bz + dz);
                }
        }
    }

    private static final BlockState CLOUD_BLOCK = Blocks.f_50127_.m_49966_();
    private void placeCloud(ServerLevel level, int x, int y, int z) {
        BlockPos p = new BlockPos(x, y, z);
        // only place into air inside the build range; never probe outside the world
        if (y < level.m_141937_() || y >= level.m_151558_()) return;
        if (level.m_8055_(p).m_60795_()) level.m_7731_(p, CLOUD_BLOCK, 2);
    }

    private void clearMushroom(ServerLevel level, double[] bc) {
        // remove cloud blocks in a hard-bounded area back to air
        int bx = (int) bc[0], by = (int) bc[1], bz = (int) bc[2];
        int top = by + 120;      // stalk top + cap never exceeds this
        int rad = 85;            // wider than the full cap radius
        for (int y = by; y <= top && y < level.m_151558_(); y++)
            for (int dx = -rad; dx <= rad; dx++)
                for (int dz = -rad; dz <= rad; dz++) {
                    BlockPos p = new BlockPos(bx + dx, y, bz + dz);
                    if (level.m_8055_(p).m_60713_(Blocks.f_50127_))
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                }
    }
    // Countdown to the next natural tsunami (ticks). -1 = roll a delay now.
    private long tsunamiCountdown = -1;

    // Quake ids start at 1.
    private int nextId = 1;

    private final Map<BlockPos, SeismicDamperBlockEntity> dampers = new HashMap<>();
    private final Map<BlockPos, SeismographBlockEntity> seismographs = new HashMap<>();
    private final Map<UUID, Integer> dropCoverHold = new HashMap<>();
    private final RandomSource rand = RandomSource.m_216327_();

    // ------------------------------------------------------------------
    // Lookup / lifecycle
    // ------------------------------------------------------------------
    public static EarthquakeManager get(ServerLevel level) {
        // One instance per dimension, loaded from or created in the level's saved data under NAME.
        return level.m_8895_().m_164861_(EarthquakeManager::load, EarthquakeManager::new, NAME);
    }

    public static boolean isWhitelisted(ServerLevel level) {
        List<? extends String> list = SeismicaConfig.COMMON.dimensionWhitelist.get();
        // The dimension id is compared as text against the configured list.
        return list.contains(level.m_46472_().m_135782_().toString());
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Earthquake> getQuakes() { return quakes; }

    /**
     * Keyed by position, so registering again at the same spot replaces the entry.
     */
    public void registerDamper(SeismicDamperBlockEntity be) { dampers.put(be.m_58899_(), be); }
    public void unregisterDamper(BlockPos pos) { dampers.remove(pos); }

    /** Tracked isolator blocks; a body needs MIN_ISOLATORS of them directly under it. */
    private final java.util.Set<BlockPos> isolators = new java.util.HashSet<>();
    public static final int MIN_ISOLATORS = 4;
    private static final int ISOLATOR_RADIUS = 10;
    public void registerIsolator(BlockPos pos)   { isolators.add(pos.m_7949_()); }
    public void unregisterIsolator(BlockPos pos) { isolators.remove(pos); }
    /** Number of isolator blocks whose block above belongs to the given body. */
    public int isolatorsUnder(java.util.Set<BlockPos> body) {
        if (isolators.isEmpty()) return 0;
        int count = 0;
        for (BlockPos iso : isolators) {
            if (body.contains(iso.m_7494_())) count++;
        }
        return count;
    }
    public boolean isolatorUnder(java.util.Set<BlockPos> body) {
        return isolatorsUnder(body) >= MIN_ISOLATORS;
    }
    /** Is a position within the horizontal radius of an isolator, and no more than
     *  one block below it? */
    public boolean isolatorProtecting(BlockPos pos) {
        if (isolators.isEmpty()) return false;
        for (BlockPos iso : isolators) {
            int dx = iso.m_123341_() - pos.m_123341_(), dz = iso.m_123343_() - pos.m_123343_();
            if (dx * dx + dz * dz > ISOLATOR_RADIUS * ISOLATOR_RADIUS) continue;
            // Any height from one block below the isolator upward passes.
            if (pos.m_123342_() >= iso.m_123342_() - 1) return true;
        }
        return false;
    }
    public void registerSeismograph(SeismographBlockEntity be) { seismographs.put(be.m_58899_(), be); }
    public void unregisterSeismograph(BlockPos pos) { seismographs.remove(pos); }

    /** First operational damper whose radius covers the given position, or null. */
    public SeismicDamperBlockEntity damperProtecting(BlockPos pos) {
        for (SeismicDamperBlockEntity d : dampers.values()) {
            if (!d.isOperational()) continue;
            BlockPos dp = d.m_58899_();
            double dx = dp.m_123341_() - pos.m_123341_();
            double dz = dp.m_123343_() - pos.m_123343_();
            int r = d.radius();
            // The covered area is a cylinder of horizontal radius r reaching r blocks up and down.
            // When several dampers cover a position, which one is returned follows HashMap order
            // and is not defined.
            if (dx * dx + dz * dz <= (double) r * r
                    && Math.abs(dp.m_123342_() - pos.m_123342_()) <= r) {
                return d;
            }
        }
        return null;
    }

    // Result holder for strongestAt.
    public record Strongest(Earthquake quake, SeismicMath.ShakeSample sample) {}

    /** Peak ground amplitude of all active quakes at a column. */
    public double groundAmplitudeAt(double x, double z, double now) {
        double a = 0;
        for (Earthquake q : quakes) a = Math.max(a, q.sampleAt(now, x, z).amplitude());
        return a;
    }

    /** Strongest quake at a position; quake is null when nothing has reached it yet. */
    public Strongest strongestAt(double x, double z, double now) {
        Earthquake best = null;
        SeismicMath.ShakeSample bs = SeismicMath.ShakeSample.NONE;
        for (Earthquake q : quakes) {
            SeismicMath.ShakeSample s = q.sampleAt(now, x, z);
            // The first quake whose P-wave has arrived is taken even at zero amplitude, so quake
            // is non-null once any P-wave reached the point. A later quake replaces it only with a
            // strictly larger amplitude.
            if ((s.amplitude() > bs.amplitude()) || (best == null && s.pArrived())) {
                best = q;
                bs = s;
            }
        }
        return new Strongest(best, bs);
    }

    /** Sensor signal (0-15) at a position: higher = stronger, 0 = nothing felt.
     *  A P-wave registers at a faint level (1-4), then the S-wave jumps above it. */
    public int sensorSignalAt(double x, double z, double now) {
        int sig = 0;
        for (Earthquake q : quakes) {
            SeismicMath.ShakeSample s = q.sampleAt(now, x, z);
            if (s.sArrived() && s.amplitude() > 0) {
                // S-wave: MMI 6.4 gives 7, and 14 and above cap at 15. P-wave alone: MMI 5.5 gives
                // 2, always within 1-4.
                sig = Math.max(sig, Mth.m_14045_((int) Math.round(s.mmi()) + 1, 1, 15));
            } else if (s.pArrived() && !s.sArrived()) {
                sig = Math.max(sig, Mth.m_14045_((int) (s.mmi() - 3.0), 1, 4));
            }
        }
        return sig;
    }

    // ------------------------------------------------------------------
    // Main tick
    // ------------------------------------------------------------------
    public void tick(ServerLevel level) {
        SeismicaConfig.Common cfg = SeismicaConfig.COMMON;
        if (!cfg.enabled.get()) return;
        long now = level.m_46467_();

        // ---- natural quake scheduling ----
        if (cfg.naturalQuakes.get() && !level.m_6907_().isEmpty()) {
            // A negative countdown means no delay has been rolled; rolling one also pre-rolls the
            // next magnitude.
            if (countdown < 0) {
                countdown = rollDelay(cfg);
                m_77762_();
            }
            countdown--;
            // spawnNatural may set countdown to 1200 when it finds no fault. A fresh delay is
            // rolled only when the counter was left at or below zero.
            if (countdown <= 0) {
                spawnNatural(level);
                if (countdown <= 0) countdown = rollDelay(cfg); // else it found no fault and set a retry
                m_77762_();
            }
            // MICROQUAKES: tiny frequent tremors that keep the fault system
            // visibly alive between big quakes. M1.0-2.6 from a quiet timer.
            if (microCountdown < 0) { microCountdown = rollMicroDelay(); m_77762_(); }
            microCountdown--;
            if (microCountdown <= 0) {
                // Microquakes pass through spawnNaturalWithMagnitude: they never stage a
                // foreshock, never schedule aftershocks, and stay below the M3 news threshold.
                float mag = 1.0F + rand.m_188501_() * 1.6F;       // 1.0-2.6
                spawnNaturalWithMagnitude(level, mag);
                microCountdown = rollMicroDelay();
                m_77762_();
            }
        }

        // ---- natural tsunamis off open water near a player ----
        if (cfg.tsunamiEnabled.get() && cfg.naturalTsunamis.get()
                && !level.m_6907_().isEmpty()) {
            if (tsunamiCountdown < 0) { tsunamiCountdown = rollTsunamiDelay(cfg); m_77762_(); }
            tsunamiCountdown--;
            if (tsunamiCountdown <= 0) {
                trySpawnNaturalTsunami(level, cfg);
                tsunamiCountdown = rollTsunamiDelay(cfg);
                m_77762_();
            }
        }


        // ---- fire due MAIN quakes that were staged by a foreshock ----
        {
            // Staged mainshocks fire before aftershocks and before the quake loop, so one that
            // fires now is also ticked in this same tick.
            Iterator<PendingQuake> pit = pendingMain.iterator();
            while (pit.hasNext()) {
                PendingQuake pq = pit.next();
                if (pq.time() <= now) {
                    spawnQuake(level, pq.x(), pq.z(), pq.depth(), pq.mag(), false, pq.strikeX(), pq.strikeZ());
                    pit.remove();
                    m_77762_();
                }
            }
        }

        // ---- fire due aftershocks ----
        for (Iterator<AftershockSequence> sit = sequences.iterator(); sit.hasNext();) {
            AftershockSequence seq = sit.next();
            AftershockSequence.Scheduled s;
            while ((s = seq.poll(now)) != null) {
                m_77762_();
                // Due aftershocks are polled out either way. One with no player within 1.3 times
                // its maximum range is dropped, not deferred.
                if (anyPlayerWithin(level, s.x(), s.z(), SeismicMath.maxRange(s.mag()) * 1.3)) {
                    spawnQuake(level, s.x(), s.z(), s.depth(), s.mag(), true, 0, 0);
                }
            }
            if (seq.isEmpty()) { sit.remove(); m_77762_(); }
        }

        // ---- tick active quakes ----
        for (Iterator<Earthquake> it = quakes.iterator(); it.hasNext();) {
            Earthquake q = it.next();
            if (q.isOver(now)) {
                // Outage handling and fault slip run while the quake is still in the list.
                GeneratorOutageHandler.onQuakeEnd(level, q, now, rand);
                // Fault slip when a big shallow quake ends, under the same gate as block damage.
                if (cfg.blockDamage.get() && level.m_46469_().m_46207_(Seismica.RULE_QUAKE_GRIEFING)) {
                    FaultSlipEngine.apply(level, q);
                }
                it.remove();
                m_77762_();
                // expire its wave-front markers so the sets don't grow
                // unbounded over a long world
                long pKey = ((long) q.id) << 1, sKey = (((long) q.id) << 1) | 1L;
                // Mirrors the key layout in physicalShake: id << 1 for the P front and id << 1 | 1
                // for the S front. Quake 7 gives keys 14 and 15.
                for (java.util.Set<Long> seen : waveFrontsSeen.values()) {
                    seen.remove(pKey);
                    seen.remove(sKey);
                }
                ModNetwork.toDimension(level, S2CQuakeStatus.remove(q.id));
                // A sequence starts only for a mainshock that has not opted out and reaches
                // aftershockMinMainshock; aftershocks never start one.
                if (!q.aftershock && !q.suppressAftershocks && cfg.aftershocks.get()
                        && q.magnitude >= cfg.aftershockMinMainshock.get()) {
                    // Config gaps are in minutes: times 60 * 20 gives ticks, so 2.5 minutes is
                    // 3000 ticks.
                    long minGap = (long) (cfg.aftershockMinGapMinutes.get() * 60 * 20);
                    long maxGap = (long) (cfg.aftershockMaxGapMinutes.get() * 60 * 20);
                    sequences.add(AftershockSequence.generate(rand, q, now, minGap, maxGap));
                }
                continue;
            }
            // Structural damage, gated by config and the griefing game rule.
            if (cfg.blockDamage.get() && level.m_46469_().m_46207_(Seismica.RULE_QUAKE_GRIEFING)) {
                DestructionEngine.tick(level, this, q, now, rand);
            }
            GeneratorOutageHandler.tick(level, this, q, now, rand);

            // ---- panic nearby mobs once a second ----
            if (now % 20 == 0) panicMobs(level, q, now);
            // ---- M6.5+ quakes play the major-quake roar once, after 40 ticks ----
            if (!q.majorRoarPlayed && q.magnitude >= 6.5F && q.age(now) >= 40) {
                q.majorRoarPlayed = true;
                // M6.5 plays at volume 1.0 and M7.5 at 1.2; M11.5 and up reach the cap of 2.0.
                float vol = (float) Mth.m_14008_(1.0 + (q.magnitude - 6.5) * 0.2, 1.0, 2.0);
                for (ServerPlayer p : level.m_6907_()) {
                    double pd = Math.hypot(p.m_20185_() - q.x, p.m_20189_() - q.z);
                    if (pd > q.maxRange * 3.0) continue;
                    // The fade runs from 1 at the epicentre down to 0.3, reached at 2.45 times the
                    // range. Past 3 times the range nothing is sent.
                    float fall = (float) Mth.m_14008_(1.0 - pd / (q.maxRange * 3.5), 0.3, 1.0);
                    // played at the player's position, volume faded by distance
                    p.f_8906_.m_9829_(new ClientboundSoundPacket(
                            Holder.m_205709_(ModSounds.MAJOR_QUAKE.get()),
                            SoundSource.MASTER, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                            vol * fall, 1.0F, level.m_213780_().m_188505_()));
                }
            }
        }

        // ---- tick shockwave rings ----
        for (Iterator<double[]> sw = shockwaves.iterator(); sw.hasNext();) {
            double[] s = sw.next();
            double sx = s[0], sy = s[1], sz = s[2], age = now - (long) s[3], maxR = s[4];
            // The ring grows 0.4 blocks per tick, so a ring with maxRadius 100 lives 250 ticks.
            double r = age * 0.4; // expansion radius
            if (r > maxR) { sw.remove(); continue; }
            // expanding ring of particle columns
            int pts = (int) Math.min(120, Math.max(24, r * 1.2));
            for (int i = 0; i < pts; i++) {
                double ang = (i / (double) pts) * Math.PI * 2;
                double px = sx + Math.cos(ang) * r, pz = sz + Math.sin(ang) * r;
                BlockPos bp = BlockPos.m_274561_(px, sy, pz);
                if (level.m_46805_(bp)) {
                    // smoke column from just below up to +20, plus one particle at the front edge
                    for (int dy = -2; dy <= 20; dy += 2)
                        level.m_8767_(ParticleTypes.f_123755_, px, sy + dy, pz, 2, 0.3, 0.3, 0.3, 0.03);
                    level.m_8767_(ParticleTypes.f_123813_, px, sy + 2, pz, 1, 0, 0, 0, 0);
                }
            }
            // send each player caught on the ring a blast packet, once per shockwave
            for (ServerPlayer p : level.m_6907_()) {
                double pd = Math.hypot(p.m_20185_() - sx, p.m_20189_() - sz);
                if (Math.abs(pd - r) <= 3) {
                    // The key combines the ring's identity hash, shifted 20 bits, with the
                    // player's entity id. At 0.4 blocks per tick a standing player stays inside
                    // the ±3 band for about 15 ticks, and the set stops repeat packets during that
                    // time.
                    long key = ((long) System.identityHashCode(s) << 20) ^ p.m_19879_();
                    if (shockwaveHitPlayers.add(key))
                        ModNetwork.toPlayer(p, new S2CBlast(p.m_20185_(), p.m_20186_(), p.m_20189_()));
                }
            }
        }
        // ---- tick particle mushroom clouds ----
        for (Iterator<double[]> bit = blastClouds.iterator(); bit.hasNext();) {
            double[] bc = bit.next();
            double bx = bc[0], by = bc[1], bz = bc[2], age = now - (long) bc[3];
            long LIFE = 400; // ~20s
            if (age > LIFE) { bit.remove(); continue; }
            // At age 200, t is 0.5: the stem top is by + 55 and the cap radius 37.5.
            double t = Math.min(1.0, age / LIFE);
            double stalkTop = by + 10 + t * 90;
            double capRad   = 10 + t * 55;

            // stem smoke column
            for (int i = 0; i < 120; i++) {
                double f = level.f_46441_.m_188500_();
                double yy = by + f * (stalkTop - by);
                double ang = level.f_46441_.m_188500_() * Math.PI * 2;
                // The sqrt spreads points evenly over the disc instead of bunching them at the
                // centre.
                double rr = Math.sqrt(level.f_46441_.m_188500_()) * (6 + t * 10);
                level.m_8767_(ParticleTypes.f_123755_,
                        bx + Math.cos(ang) * rr, yy, bz + Math.sin(ang) * rr, 2, 0.3, 0.3, 0.3, 0.01);
            }
            // domed cap above the stem top
            for (int i = 0; i < 240; i++) {
                double ang = level.f_46441_.m_188500_() * Math.PI * 2;
                double rr = Math.sqrt(level.f_46441_.m_188500_()) * capRad;
                // The dome is 12 blocks high at the axis and 0 at the rim.
                double dome = Math.cos((rr / Math.max(1, capRad)) * (Math.PI / 2)) * 12;
                level.m_8767_(ParticleTypes.f_123755_,
                        bx + Math.cos(ang) * rr, stalkTop + dome + (level.f_46441_.m_188500_() - 0.5) * 4,
                        bz + Math.sin(ang) * rr, 2, 0.4, 0.4, 0.4, 0.008);
            }
            // extra particles at the base during the first 30%
            if (t < 0.3) level.m_8767_(ParticleTypes.f_123744_, bx, by + 2, bz, 6, 2, 3, 2, 0.05);
        }

        // ---- tick tsunami surges (server authority) ----
        // Surges advance on a fixed cadence of every 3 ticks.
        boolean doSurgeStep = now % 3 == 0;
        for (Iterator<TsunamiSurge> tit = surges.iterator(); tit.hasNext();) {
            TsunamiSurge surge = tit.next();
            if (doSurgeStep) tickSurge(level, surge, now, cfg);
            // Once a surge is older than tsunamiWaterClearDays, sweep its flood
            // cells back to air, up to 4096 per tick; the surge is dropped when
            // none are left.
            long clearAge = (long) (cfg.tsunamiWaterClearDays.get() * 24000.0);
            // Days become ticks at 24000 per day: 0.5 days is 12000 ticks.
            if (now - surge.startTime > clearAge) {
                int cleared = 0;
                Iterator<TsunamiSurge.Flood> fit = surge.floods.iterator();
                // Unloaded cells do not count toward the 4096, so a pass may walk the whole list
                // when most cells are unloaded.
                while (fit.hasNext() && cleared < 4096) {
                    TsunamiSurge.Flood f = fit.next();
                    BlockPos fp = BlockPos.m_122022_(f.pos());
                    if (level.m_46805_(fp)) {
                        // only remove water still standing in that cell
                        if (level.m_8055_(fp).m_60713_(Blocks.f_49990_)) {
                            level.m_7731_(fp, Blocks.f_50016_.m_49966_(), 3);
                        }
                        fit.remove();
                        cleared++;
                    }
                    // unloaded chunks keep the cell until it loads
                }
                if (surge.floods.isEmpty()) { tit.remove(); m_77762_(); }
                else m_77762_();
                // An expired surge no longer advances. It only drains until its flood list is
                // empty.
                continue;
            }
            // A live surge is dropped only once its front has passed its reach and every flood
            // cell is gone.
            if (surge.frontDone(now, surge.reach()) && surge.floods.isEmpty()) {
                tit.remove();
                m_77762_();
            }
        }

        // ---- physical shaking of players while quakes are active ----
        if (cfg.physicalShake.get() && !quakes.isEmpty()) {
            physicalShake(level, now, cfg);
        } else if (quakes.isEmpty() && !waveFrontsSeen.isEmpty()) {
            waveFrontsSeen.clear();
        }

        // ---- per-player effects (every 5 ticks) ----
        if (now % 5 == 0) tickPlayers(level, now, cfg);
    }

    // ------------------------------------------------------------------
    // Physical shaking: server-side pushes on players, accumulated from
    // every active quake: a jolt at each P / S wave front, a slow drift
    // between P and S arrival, and random jitter while the S-wave shakes.
    // ------------------------------------------------------------------
    // Per player: (quake id, wave) keys whose wave-front jolt was already applied.
    // Pruned when a quake ends.
    private final java.util.Map<java.util.UUID, java.util.Set<Long>> waveFrontsSeen = new java.util.HashMap<>();

    private void physicalShake(ServerLevel level, long now, SeismicaConfig.Common cfg) {
        double force = cfg.physicalShakeForce.get();
        // A force of 0 or less turns pushes and thuds off.
        if (force <= 0) return;
        for (ServerPlayer p : level.m_6907_()) {
            // spectators are not shaken
            if (p.m_5833_()) continue;

            java.util.Set<Long> seen = waveFrontsSeen.computeIfAbsent(p.m_20148_(), u -> new java.util.HashSet<>());
            // Sneaking cuts every push from this player's shaking to 35%.
            double damp = (p.m_6144_() ? 0.35 : 1.0) * force; // sneaking = crouch/brace

            // accumulate the jolt from every active quake
            double jx = 0, jy = 0, jz = 0;   // horizontal + vertical jolt
            double pDriftCap = 0;            // horizontal cap while in the P-wave drift
            boolean thump = false; float thumpVol = 0;
            for (Earthquake q : quakes) {
                SeismicMath.ShakeSample s = q.sampleAt(now, p.m_20185_(), p.m_20189_());
                // Keys pack the quake id shifted left one bit with the wave in bit 0 (0 = P, 1 =
                // S). The expiry in tick builds the same two keys, so both places must change
                // together.
                long pKey = ((long) q.id) << 1, sKey = (((long) q.id) << 1) | 1;

                // map MMI onto a 0..1 intensity; kick = intensity^1.5
                double mmi = s.mmi();
                // MMI 3.5 maps to 0 and 8.5 to 1. At MMI 6 intensity is 0.5 and kick is about
                // 0.35.
                double intensity = Mth.m_14008_((mmi - 3.5) / 5.0, 0, 1);
                double kick = Math.pow(intensity, 1.5);

                // P-wave onset: one small upward pop per quake
                if (s.pArrived() && seen.add(pKey) && kick > 0.03) {
                    jy += (0.020 + 0.040 * kick) * damp;
                    thump = true; thumpVol = Math.max(thumpVol, (float) (0.3 + 0.3 * kick));
                }
                // Between P and S arrival: a slow horizontal drift whose direction
                // wanders with time, offset per quake.
                if (s.pArrived() && !s.sArrived() && kick > 0.05) {
                    double tsec = (now - q.startTime) / 20.0;
                    // Adding the id offsets each quake's phase, so overlapping drifts point
                    // different ways.
                    double ang = Math.sin(tsec * 0.35 + q.id) * Math.PI
                               + Math.sin(tsec * 0.13 + q.id * 1.7) * 0.8;   // wandering direction
                    double drift = 0.010 * damp;
                    jx += Math.cos(ang) * drift;
                    jz += Math.sin(ang) * drift;
                    pDriftCap = Math.max(pDriftCap, 0.02 + 0.06 * kick);
                }
                // S-wave onset: a bigger upward jolt plus a random horizontal shove.
                if (s.sArrived() && seen.add(sKey) && kick > 0.03) {
                    jy += (0.030 + 0.060 * kick) * damp;
                    jx += rand.m_188583_() * 0.10 * s.amplitude() * kick * damp;
                    jz += rand.m_188583_() * 0.10 * s.amplitude() * kick * damp;
                    thump = true; thumpVol = Math.max(thumpVol, (float) Math.min(1.2, 0.5 + 0.5 * kick));
                }

                // S-wave shaking: random horizontal jitter, weaker while airborne.
                if (s.sArrived() && s.amplitude() > 0.02 && intensity > 0.05) {
                    double f = 0.035 * s.amplitude() * kick * damp;
                    boolean flying = p.m_150110_().f_35935_;
                    if (!p.m_20096_() && !flying) f *= 0.6;
                    jx += rand.m_188583_() * f; jz += rand.m_188583_() * f;
                    // at MMI 6+ a grounded player is occasionally thrown
                    if (p.m_20096_() && mmi >= 6.0 && rand.m_188501_() < Math.min(0.42, 0.16 * s.amplitude())) {
                        jy += (0.08 + 0.12 * kick) * damp;
                        jx += rand.m_188583_() * 0.24 * kick * damp;
                        jz += rand.m_188583_() * 0.24 * kick * damp;
                        thump = true; thumpVol = Math.max(thumpVol, (float) Math.min(1.0, 0.4 + 0.12 * mmi));
                    }
                }
            }

            if (jx != 0 || jz != 0 || jy != 0) {
                // All accumulated pushes are doubled before any cap, and the caps below apply to
                // the doubled values, so the default horizontal cap is 0.44 per tick.
                jx *= 2.0; jz *= 2.0; jy *= 2.0;
                boolean flying = p.m_150110_().f_35935_;
                if (!p.m_20096_() && !flying) {
                    // airborne (not flying): reduced horizontal push only
                    p.m_5997_(jx * 0.35, 0, jz * 0.35); p.f_19864_ = true;
                } else {
                    // cap the horizontal push per tick (tighter during the P-wave drift)
                    double hMax = (pDriftCap > 0 ? pDriftCap : 0.22) * 2.0;
                    double h = Math.hypot(jx, jz);
                    if (h > hMax) { jx = jx / h * hMax; jz = jz / h * hMax; }
                    if (flying) {
                        // flying: add to the velocity directly (vertical clamped)
                        // and sync the motion to the client
                        Vec3 v = p.m_20184_();
                        p.m_20334_(v.f_82479_ + jx,
                                v.f_82480_ + Mth.m_14008_(jy, -0.24, 0.24),
                                v.f_82481_ + jz);
                        p.f_19864_ = true;
                        p.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(p));
                    } else {
                        // On the ground the upward push is capped at 0.32; flying players get
                        // ±0.24 and an explicit motion packet.
                        p.m_5997_(jx, Math.min(jy, 0.32), jz); p.f_19864_ = true;
                    }
                }
            }

            // ground thud for the jolts above
            if (thump && thumpVol > 0.05F && cfg.physicalShake.get()) {
                // Pitch spans 0.85 to 1.05, and volume is capped at 1.0 below.
                float pitch = 0.85F + rand.m_188501_() * 0.2F;
                p.f_8906_.m_9829_(new ClientboundSoundPacket(
                        Holder.m_205709_(ModSounds.QUAKE_THUD.get()),
                        SoundSource.AMBIENT, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        Math.min(1.0F, thumpVol), pitch, p.m_217043_().m_188505_()));
            }
        }
    }

    // ------------------------------------------------------------------
    // Natural scheduling + spawning
    // ------------------------------------------------------------------
    private long countdown = -1;
    // Microquakes: frequent tiny tremors on their own timer.
    private long microCountdown = -1;


    private long rollMicroDelay() {
        // every 10-15 minutes of world time
        return 12000L + (long) (rand.m_188500_() * 6000.0);
    }

    private float nextNaturalMagnitude = -1F; // pre-rolled magnitude for the next natural quake

    private float rollNaturalMagnitude() {
        // Weighted pick of a magnitude band: small quakes common, giants rare.
        double[] w = { 65, 45, 23, 10, 6, 5 };        // M4,M5,M6,M7,M8,M9
        int[] lo = { 4, 5, 6, 7, 8, 9 };
        double tot = 0;
        for (double v : w) tot += v;
        double pick = rand.m_188500_() * tot, acc = 0;
        int band = 4;
        // pick is below tot, so the last band always catches when no earlier band did.
        for (int i = 0; i < w.length; i++) { acc += w[i]; if (pick <= acc) { band = lo[i]; break; } }
        // The result stays inside its band: band 6 gives 6.00 to just under 6.99.
        return (float) (band + rand.m_188500_() * 0.99);
    }

    private long rollDelay(SeismicaConfig.Common cfg) {
        // Roll the next quake's magnitude now and pick the delay from its band:
        // the bigger the band, the longer the gap (in MC days).
        nextNaturalMagnitude = rollNaturalMagnitude();
        int m = (int) nextNaturalMagnitude;
        double minD, maxD;
        switch (m) {
            case 4: minD = 1.0; maxD = 1.5; break;
            case 5: minD = 2.0; maxD = 2.5; break;
            case 6: minD = 3.0; maxD = 4.0; break;
            case 7: minD = 4.5; maxD = 6.0; break;
            case 8: minD = 5.0; maxD = 7.5; break;
            default: minD = 8.0; maxD = 10.0; break;
        }
        // Days become ticks at 24000 per day, so an M6 waits 72000 to 96000 ticks.
        return (long) (Mth.m_216263_(rand, minD, maxD) * 24000.0);
    }

    /** Roll the day-delay until the next tsunami cycle. */
    private long rollTsunamiDelay(SeismicaConfig.Common cfg) {
        double min = cfg.tsunamiMinDays.get();
        // max() keeps the range valid when tsunamiMaxDays is configured below tsunamiMinDays.
        double max = Math.max(min, cfg.tsunamiMaxDays.get());
        return (long) (Mth.m_216263_(rand, min, max) * 24000.0);
    }

    /**
     * Spawn one natural tsunami surge at an open-water point 200-500 blocks from
     * a random online player. No-op if no open-water column is found.
     */
    private void trySpawnNaturalTsunami(ServerLevel level, SeismicaConfig.Common cfg) {
        java.util.List<ServerPlayer> players = level.m_6907_();
        if (players.isEmpty()) return;
        ServerPlayer p = players.get(rand.m_188503_(players.size()));
        int sea = level.m_5736_();
        // up to 24 random samples: pick the first open-water column
        for (int attempt = 0; attempt < 24; attempt++) {
            double ang = rand.m_188500_() * Math.PI * 2.0;
            // Distance is uniform from 200 to 500 blocks. A target in an unloaded chunk still uses
            // up an attempt.
            double dist = 200.0 + rand.m_188500_() * 300.0;
            int ox = (int) Math.floor(p.m_20185_() + Math.cos(ang) * dist);
            int oz = (int) Math.floor(p.m_20189_() + Math.sin(ang) * dist);
            BlockPos probe = new BlockPos(ox, sea, oz);
            if (!level.m_46805_(probe)) continue;
            int surf = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ox, oz);
            // open water: surface at/near sea level, water block at sea level
            if (surf <= sea + 1 && level.m_8055_(new BlockPos(ox, sea - 1, oz))
                    .m_60713_(Blocks.f_49990_)) {
                // Magnitude is uniform from the larger of 6 and tsunamiMinMagnitude up to 9.
                float mag = (float) Mth.m_216263_(rand,
                        Math.max(6.0, cfg.tsunamiMinMagnitude.get()), 9.0);
                spawnSurge(level, ox, oz, mag);
                return;
            }
        }
    }

    /** Fire a foreshock now and stage its mainshock 12000-14399 ticks later near it. */
    public Earthquake spawnForeshockSequence(ServerLevel level) {
        float mainMag = rollNaturalMagnitude();
        float foreMag = foreshockFor(mainMag);
        Earthquake fore = spawnNaturalWithMagnitude(level, foreMag);
        // Null when no fault was found under requireFaults or the start event was cancelled;
        // nothing is staged then.
        if (fore == null) return null;
        // The mainshock lands around the foreshock with a Gaussian spread of sigma 30 blocks and
        // reuses its depth and strike.
        double mx = fore.x + rand.m_188583_() * 30;
        double mz = fore.z + rand.m_188583_() * 30;
        long delay = 12000 + rand.m_188503_(2400);
        pendingMain.add(new PendingQuake(level.m_46467_() + delay, mx, mz, fore.depth, mainMag,
                fore.strikeX, fore.strikeZ));
        m_77762_();
        return fore;
    }

    // Claim-once radar alert per quake.
    private final java.util.Set<Integer> radarAlerted = new java.util.HashSet<>();
    public boolean claimRadarAlert(int quakeId) { return radarAlerted.add(quakeId); }
    // Per-quake, per-kind timestamp of the last radar chime.
    private final java.util.Map<Long, Long> radarChimeAt = new java.util.HashMap<>();
    public boolean claimRadarChime(int quakeId, int kind, long now) {
        // kind fills the low 8 bits, so it must stay within 0-255 for one quake's keys to differ.
        long key = (((long) quakeId) << 8) | kind, last = -1;
        if (radarChimeAt.containsKey(key)) last = radarChimeAt.get(key);
        // 10 ticks is half a second at 20 ticks per second.
        if (last >= 0 && now - last < 10) return false;   // one chime per kind per ~0.5s
        radarChimeAt.put(key, now);
        return true;
    }

    // Is this quake SOLITARY — no other quake started shortly before it and no
    // staged mainshock within the window?
    public boolean isSolitary(Earthquake q, long windowTicks) {
        for (Earthquake other : quakes) {
            if (other.id == q.id) continue;
            // Only quakes that started before q, at most windowTicks earlier, count against it; a
            // staged mainshock counts on either side.
            long gap = q.startTime - other.startTime;     // how long AFTER that other one this fires
            if (gap > 0 && gap <= windowTicks) return false;
        }
        for (PendingQuake pq : pendingMain) {
            if (Math.abs(pq.time() - q.startTime) <= windowTicks) return false;
        }
        return true;
    }

    // Claim-once per (quake, magnitude threshold) level announcement.
    private final java.util.Set<Long> levelAnnounced = new java.util.HashSet<>();
    /** claim-once per quake per threshold, given as magnitude x10 (e.g. 50=M5.0). */
    public boolean claimLevelCross(int quakeId, int thresholdTimes10) {
        // The threshold takes the low 16 bits, so keys stay distinct for thresholds 0-65535.
        return levelAnnounced.add((((long) quakeId) << 16) | thresholdTimes10);
    }
    // The last non-aftershock quake, used by spawnAftershockNow once no mainshock is active.
    private float lastMainshockMagnitude = -1;
    private double lastMainshockX, lastMainshockZ;
    private float lastMainshockDepth = 10f;
    private double lastMainshockStrikeX, lastMainshockStrikeZ;

    /** Spawn ONE aftershock of the most recent active mainshock (or the last
     *  finished one); null if there has been none. */
    public Earthquake spawnAftershockNow(ServerLevel level) {
        Earthquake parent = null;
        for (Earthquake e : quakes) {
            if (e.aftershock) continue;
            // The newest active non-aftershock is the parent, and the saved last mainshock is the
            // fallback.
            if (parent == null || e.startTime > parent.startTime) parent = e;
        }
        float baseMag;
        double bx, bz; float bDepth; double bStrikeX, bStrikeZ;
        if (parent != null) {
            baseMag = parent.magnitude; bx = parent.x; bz = parent.z; bDepth = parent.depth;
            bStrikeX = parent.strikeX; bStrikeZ = parent.strikeZ;
        } else if (lastMainshockMagnitude > 0) {
            baseMag = lastMainshockMagnitude; bx = lastMainshockX; bz = lastMainshockZ;
            bDepth = lastMainshockDepth; bStrikeX = lastMainshockStrikeX; bStrikeZ = lastMainshockStrikeZ;
        } else return null;
        // For a base of M7.0, top is 5.8 and floor is 3.8.
        double top = baseMag - 1.2, floor = Mth.m_14008_(baseMag - 3.2, 1.5, top - 0.4);
        double u = rand.m_188500_();
        // u^1.6 never exceeds u, which skews results toward top: u = 0.5 gives about 0.33, so M7.0
        // yields about M5.14.
        double biased = Math.pow(u, 1.6);
        float mag = (float) Mth.m_14008_(top - biased * (top - floor), floor, top);
        // Gaussian offset with sigma 40 blocks on each axis; depth and strike come from the
        // parent.
        double ax = bx + rand.m_188583_() * 40, az = bz + rand.m_188583_() * 40;
        return spawnQuake(level, ax, az, bDepth, mag, true, bStrikeX, bStrikeZ);
    }

    /** Foreshock magnitude for a given mainshock — smaller, scaled up with it. */
    private float foreshockFor(float mainMag) {
        double lo, hi;
        if (mainMag < 5) { lo = 1.5; hi = 2.4; }
        else if (mainMag < 6) { lo = 2.5; hi = 3.0; }
        else { lo = mainMag * 0.72; hi = mainMag * 0.80; }
        double v = lo + rand.m_188500_() * (hi - lo);   // uniform in [lo, hi)
        // The clamp keeps a foreshock at least one magnitude below its mainshock and never under
        // 1.0. For M7.0 the range is 5.04 to 5.6.
        return (float) Mth.m_14008_(v, 1.0, Math.max(1.0, mainMag - 1.0));
    }

    /** Spawn a natural-style quake at an explicit magnitude, without a foreshock. */
    public Earthquake spawnNaturalWithMagnitude(ServerLevel level, float magnitude) {
        // spawnNatural consumes nextNaturalMagnitude by setting it to -1, so the value is saved
        // and restored around the call.
        float saved = nextNaturalMagnitude;
        nextNaturalMagnitude = magnitude;
        Earthquake q = spawnNatural(level, false); // no foreshock
        nextNaturalMagnitude = saved; // leave the next natural quake's pre-rolled magnitude alone
        return q;
    }

    /** Spawn a natural quake 120-520 blocks from a random player, on a nearby fault
     *  if one is found. May stage a foreshock sequence instead (then returns null). */
    public Earthquake spawnNatural(ServerLevel level) { return spawnNatural(level, true); }

    public Earthquake spawnNatural(ServerLevel level, boolean allowForeshock) {
        SeismicaConfig.Common cfg = SeismicaConfig.COMMON;
        List<ServerPlayer> players = level.m_6907_();
        if (players.isEmpty()) return null;
        ServerPlayer anchor = players.get(rand.m_188503_(players.size()));

        // Pick a target point, then move the epicentre onto the nearest fault:
        // a random point within ±60 blocks along the fault plus ~6 blocks of jitter.
        double ang = rand.m_188500_() * Math.PI * 2;
        double dist = Mth.m_216263_(rand, 120, 520);
        double tx = anchor.m_20185_() + Math.cos(ang) * dist;
        double tz = anchor.m_20189_() + Math.sin(ang) * dist;

        double ex = tx, ez = tz, sx = 0, sz = 0;
        Optional<FaultSystem.FaultHit> hit = FaultSystem.nearest(level.m_7328_(), tx, tz,
                cfg.faultSearchRadius.get());
        if (hit.isPresent()) {
            FaultSystem.FaultHit h = hit.get();
            // The offset along the strike is uniform within ±60 blocks; the jitter is Gaussian
            // with sigma 6.
            double along = (rand.m_188500_() * 2 - 1) * 60.0;
            ex = h.x() + h.strikeX() * along + rand.m_188583_() * 6.0;
            ez = h.z() + h.strikeZ() * along + rand.m_188583_() * 6.0;
            sx = h.strikeX(); sz = h.strikeZ();
        } else if (cfg.requireFaults.get()) {
            // The retry applies only when countdown is exactly 0, which happens on the tick that
            // ran it out.
            if (countdown == 0) countdown = 1200; // no fault here: the scheduled quake (countdown run out) retries in a minute
            return null;
        }

        int dMin = cfg.depthMin.get();
        // Math.max keeps the depth range non-empty when depthMax is at or below depthMin.
        int dMax = Math.max(dMin + 1, cfg.depthMax.get());
        // depth lands between 10% and 65% of [dMin, dMax]
        double u = rand.m_188500_();
        // shaped covers 0.1 to 0.65, so with depths 5-35 a quake lands between 8 and 24.5.
        double shaped = 0.1 + 0.55 * Math.pow(u, 0.9);
        float depth = (float) (dMin + shaped * (dMax - dMin));
        // Use the magnitude pre-rolled by rollDelay; fall back to a fresh roll
        // for paths that didn't pre-roll one.
        float mag = nextNaturalMagnitude > 0 ? nextNaturalMagnitude : rollNaturalMagnitude();
        nextNaturalMagnitude = -1F; // consumed
        // FORESHOCK SEQUENCE: a smaller foreshock fires near the epicentre now and
        // the mainshock is staged to fire after 50-100% of the lead time.
        if (allowForeshock && cfg.foreshocks.get()
                && rand.m_188501_() < cfg.foreshockChance.get()) {
            float fmag = foreshockFor(mag);
            double fx = ex + rand.m_188583_() * 30;
            double fz = ez + rand.m_188583_() * 30;
            // The foreshock is spawned as a non-aftershock with the same depth and strike, so it
            // also becomes the last-mainshock record.
            spawnQuake(level, fx, fz, depth, fmag, false, sx, sz);
            long leadTicks = (long) (cfg.foreshockLeadMinutes.get() * 60 * 20);
            // A 10-minute lead (12000 ticks) gives a delay of 6000 to 12000 ticks.
            long delay = (long) (leadTicks * (0.5 + rand.m_188500_() * 0.5));
            pendingMain.add(new PendingQuake(level.m_46467_() + delay, ex, ez, depth, mag, sx, sz));
            m_77762_();
            return null; // the mainshock fires later
        }
        Earthquake spawned = spawnQuake(level, ex, ez, depth, mag, false, sx, sz);
        // Explicit-magnitude spawns (allowForeshock=false) never schedule aftershocks.
        if (spawned != null && !allowForeshock) {
            spawned.suppressAftershocks = true;
        }
        return spawned;
    }

    // A main quake staged by a foreshock, waiting for its scheduled arrival time.
    private record PendingQuake(long time, double x, double z, float depth, float mag, double strikeX, double strikeZ) {}
    private final java.util.List<PendingQuake> pendingMain = new java.util.ArrayList<>();

    /** Read-only view of the staged mainshocks, sorted by how soon they fire. */
    public record ScheduledQuake(long ticksAway, float magnitude, int x, int z) {}
    public java.util.List<ScheduledQuake> getScheduledQuakes(long now) {
        java.util.List<ScheduledQuake> out = new java.util.ArrayList<>();
        for (PendingQuake pq : pendingMain)
            out.add(new ScheduledQuake(Math.max(0, pq.time() - now), pq.mag(), (int) pq.x(), (int) pq.z()));
        out.sort((a, b) -> Long.compare(a.ticksAway(), b.ticksAway()));
        return out;
    }

    /** Ticks until the next NATURAL quake fires (-1 = not yet scheduled). */
    public long ticksToNextNatural() { return countdown; }

    /** Magnitude the next natural quake will use (-1 = not rolled yet). Peek only -
     *  never consumes it. */
    public float peekNextNaturalMagnitude() { return nextNaturalMagnitude; }

    /** Spawn a quake at a specific epicentre; returns null if the start event was cancelled. */
    public Earthquake spawnQuake(ServerLevel level, double x, double z,
                                  float depth, float mag, boolean aftershock,
                                  double strikeX, double strikeZ) {
        // Fire the cancellable start event; other mods can suppress the quake.
        EarthquakeStartEvent ev = new EarthquakeStartEvent(level, x, z, depth, mag, aftershock);
        // Posted before an id is taken, so a cancelled quake consumes no id and changes no state.
        if (MinecraftForge.EVENT_BUS.post(ev)) return null;

        // (0, 0) means no fault direction: natural spawns pass it when no fault was hit, and fired
        // aftershocks always pass it.
        if (strikeX == 0 && strikeZ == 0) {
            // no fault direction given: random orientation
            double a = rand.m_188500_() * Math.PI;
            strikeX = Math.cos(a); strikeZ = Math.sin(a);
        }
        long now = level.m_46467_();
        Earthquake q = new Earthquake(nextId++, x, z, depth, mag, now, aftershock, strikeX, strikeZ);
        quakes.add(q);
        // Remember the last non-aftershock quake for spawnAftershockNow.
        if (!aftershock) {
            lastMainshockMagnitude = mag;
            lastMainshockX = x;
            lastMainshockZ = z;
            lastMainshockDepth = depth;
            lastMainshockStrikeX = strikeX;
            lastMainshockStrikeZ = strikeZ;
        }
        m_77762_();
        ModNetwork.toDimension(level, S2CQuakeStatus.add(q));
        // News alert for M3+ quakes
        if (mag >= 3.0F) {
            // damage/death buckets derived from the magnitude
            int damage = mag >= 6.5F ? 2 : mag >= 5.5F ? 1 : 0;
            int deaths = mag >= 7.0F ? 1 : 0;
            // reported magnitude carries a little Gaussian noise (sigma 0.25)
            float estMag = mag + (float) (rand.m_188583_() * 0.25);
            // Noise can move the estimate either way; it is never reported below 1.0.
            estMag = Math.max(1F, estMag);
            S2CNewsAlert news = new S2CNewsAlert(estMag, damage, deaths, x, z, -1);
            for (ServerPlayer p : level.m_6907_()) {
                double d = Math.hypot(p.m_20185_() - x, p.m_20189_() - z);
                if (d <= 4000) ModNetwork.toPlayer(p, news); // players within 4000 blocks
            }
        }
        // Deep boom at the epicentre surface.
        BlockPos ep = BlockPos.m_274561_(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) x, (int) z), z);
        // Louder and slightly lower with magnitude, clamped both ways.
        float boomVol = (float) Mth.m_14008_(6.0 + (mag - 5.0) * 2.5, 4.0, 16.0);
        // M5 gives volume 6 and pitch 1.15, M7 gives 11 and 1.05, and volume stops at 16 from M9.
        float boomPitch = (float) Mth.m_14008_(1.15 - (mag - 5.0) * 0.05, 0.75, 1.2);
        level.m_5594_(null, ep, ModSounds.DEEP_BOOM.get(), SoundSource.AMBIENT,
                boomVol, boomPitch);
        // Hand the quake to any in-range seismographs.
        for (SeismographBlockEntity g : seismographs.values()) {
            BlockPos p = g.m_58899_();
            // Distance is taken from the block centre, hence +0.5; seismographs out to 1.1 times
            // the quake's range are told.
            double d = Math.hypot(p.m_123341_() + 0.5 - x, p.m_123343_() + 0.5 - z);
            if (d <= q.maxRange * 1.1) g.onQuakeRegistered(q, d);
        }
        // An ocean mainshock at or above the tsunami threshold spawns a surge at its epicentre.
        if (!aftershock && SeismicaConfig.COMMON.tsunamiEnabled.get()
                && mag >= SeismicaConfig.COMMON.tsunamiMinMagnitude.get()
                && isOcean(level, x, z)) {
            // A surge from an ocean mainshock sends no warning packet, unlike spawnSurge.
            surges.add(new TsunamiSurge(x, z, mag, now));
            m_77762_();
        }
        // Advancements for players who felt it (within max felt range).
        for (ServerPlayer p : level.m_6907_()) {
            // The player's own height is used, so only horizontal distance counts.
            if (p.m_20275_(x, p.m_20186_(), z) <= q.maxRange * q.maxRange) {
                grantMagnitudeAdvancements(p, mag);
            }
        }
        Seismica.LOGGER.info("[Seismica] M{} quake #{} at ({}, {}) depth {} in {}{}",
                String.format("%.1f", mag), q.id, (int) x, (int) z, (int) depth,
                level.m_46472_().m_135782_(), aftershock ? " (aftershock)" : "");
        return q;
    }

    public void stopAll(ServerLevel level) {
        // Clients drop each quake first. Surges, shockwaves and the natural timers are kept.
        for (Earthquake q : quakes) ModNetwork.toDimension(level, S2CQuakeStatus.remove(q.id));
        quakes.clear();
        sequences.clear();
        pendingMain.clear();
        m_77762_();
    }

    public void syncAllTo(ServerPlayer player) {
        for (Earthquake q : quakes) {
            ModNetwork.toPlayer(player, S2CQuakeStatus.add(q));
        }
    }

    // ------------------------------------------------------------------
    // Per-player effects
    // ------------------------------------------------------------------
    private void tickPlayers(ServerLevel level, long now, SeismicaConfig.Common cfg) {
        for (ServerPlayer p : level.m_6907_()) {
            Strongest st = strongestAt(p.m_20185_(), p.m_20189_(), now);
            SeismicMath.ShakeSample s = st.sample();
            boolean shaking = s.sArrived() && s.amplitude() > 0.02;

            if (shaking && s.mmi() >= 6.0 && cfg.staggerPlayers.get()
                    && !p.m_5833_() && !p.m_150110_().f_35935_) {
                // Heavy ground motion knocks you off balance. Crouching = "drop,
                // cover, hold on": the stagger is dodged entirely and a long
                // steady hold in an M6+ quake grants an advancement.
                if (p.m_6144_()) {
                    // The hold counts ticks, 5 per call since tickPlayers runs every 5 ticks; 60
                    // is 12 straight checks, about 3 seconds.
                    int t = dropCoverHold.merge(p.m_20148_(), 5, Integer::sum);
                    if (t >= 60) {
                        if (st.quake() != null && st.quake().magnitude >= 6.0F)
                            grantAdvancement(p, "drop_cover_hold");
                    }
                } else {
                    int amp = s.mmi() >= 9.0 ? 2 : s.mmi() >= 7.5 ? 1 : 0;
                    // 12 ticks outlasts the 5-tick check interval, so the effect stays on without
                    // gaps while shaking lasts.
                    p.m_7292_(new MobEffectInstance(ModEffects.STAGGERED.get(), 12, amp, false, false, true));
                    // rare minor stumble damage at MMI 9.5+
                    if (cfg.quakeDamage.get() && s.mmi() >= 9.5 && p.m_20096_()
                            && rand.m_188501_() < 0.05f) {
                        // Rolled once per 5-tick check: at 5% this averages one hit per 100 ticks
                        // of standing in MMI 9.5+.
                        p.m_6469_(ModDamageTypes.source(level, ModDamageTypes.EARTHQUAKE), 1.0f);
                    }
                }
            } else {
                // The hold resets only when the shaking condition fails. Releasing sneak during
                // shaking does not clear it.
                dropCoverHold.remove(p.m_20148_());
            }

            // Richter meter action-bar reading (every 10 ticks).
            if (now % 10 == 0 && (p.m_21205_().m_150930_(ModItems.RICHTER_METER.get())
                    || p.m_21206_().m_150930_(ModItems.RICHTER_METER.get()))) {
                // The meter reads the strongest quake once its P-wave has arrived,
                // if that quake is detectable; otherwise it shows the idle message.
                boolean seenByMeter = st.quake() != null
                        && SeismicMath.isDetectable(st.quake().id, st.quake().magnitude);
                if (seenByMeter && st.sample().pArrived()) {
                    RichterMeterItem.sendReading(p, st, now);
                } else {
                    p.m_5661_(Component.m_237115_("item.seismica.richter_meter.idle"), true);
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // MOB PANIC
    // ------------------------------------------------------------------

    /** Wolves whine at the P-wave; once the S-wave arrives, grounded mobs flee
     *  away from the epicentre and strong shaking jostles them. */
    private void panicMobs(ServerLevel level, Earthquake q, long now) {
        // The search is capped at 160 blocks around the epicentre and spans the whole build
        // height.
        double r = Math.min(160, q.maxRange);
        AABB box = new AABB(q.x - r, level.m_141937_(), q.z - r,
                q.x + r, level.m_151558_(), q.z + r);
        for (Mob mob : level.m_6443_(Mob.class, box,
                e -> !e.m_21525_())) {
            SeismicMath.ShakeSample s = q.sampleAt(now, mob.m_20185_(), mob.m_20189_());

            // wolves: whine at the P-wave before the S-wave arrives
            if (mob instanceof Wolf wolf
                    && s.pArrived() && !s.sArrived()) {
                // A 35% chance per wolf per call, and panicMobs runs once a second.
                if (rand.m_188501_() < 0.35F) level.m_6263_(null, wolf.m_20185_(),
                        wolf.m_20186_(), wolf.m_20189_(), SoundEvents.f_12619_,
                        SoundSource.NEUTRAL, 1.2F, 0.9F + rand.m_188501_() * 0.2F);
            }

            if (!s.sArrived()) continue;
            double mmi = s.mmi();
            if (mmi >= 2.0 && mob.m_20096_()) {
                // flee 12 blocks AWAY from the epicentre, faster as it shakes harder
                double dx = mob.m_20185_() - q.x, dz = mob.m_20189_() - q.z;
                double len = Math.sqrt(dx * dx + dz * dz);
                // A mob on the epicentre gets a random direction so the normalisation below stays
                // defined.
                if (len < 0.01) { dx = rand.m_188583_(); dz = rand.m_188583_(); len = Math.max(0.01, Math.hypot(dx, dz)); }
                // MMI 2 gives 0.55 and MMI 7 about 1.2; the 0.9 cap is reached near MMI 8.9.
                double speed = 0.55 + Math.min(0.9, (mmi - 2.0) * 0.13); // ~0.55 -> ~1.45
                double tx = mob.m_20185_() + dx / len * 12;
                double tz = mob.m_20189_() + dz / len * 12;
                mob.m_21573_().m_26519_(tx, mob.m_20186_(), tz, speed);
            }
            // strong shaking sometimes jostles grounded mobs
            if (mmi >= 7.0 && rand.m_188501_() < 0.25F && mob.m_20096_()) {
                mob.m_5997_(rand.m_188583_() * 0.12, 0.1, rand.m_188583_() * 0.12);
                mob.f_19864_ = true;
            }
        }
    }

    // ------------------------------------------------------------------
    // Tsunami surge: push entities at the front, flood the ring the front
    // swept this step with water up to sea level + WALL_H, then revert
    // expired floods.
    // ------------------------------------------------------------------
    private void tickSurge(ServerLevel level, TsunamiSurge surge, long now,
                           SeismicaConfig.Common cfg) {
        double r = surge.radius(now);
        double maxR = surge.reach();
        // Past its reach the surge floods and pushes nothing more, but expired cells still revert.
        if (r > maxR) { revertFloods(level, surge, now); return; }

        final int WALL_H = 8;
        int sea = level.m_5736_();
        int wallTop = sea + WALL_H;
        // The radius one tick earlier, clamped at 0.
        double prevR = Math.max(0, surge.radius(now - 1));

        // 1) push entities caught at the wave front, searched only around players
        //    near the front, each entity once even where players' boxes overlap.
        java.util.Set<Entity> pushed = new java.util.HashSet<>();
        for (ServerPlayer p : level.m_6907_()) {
            double pd = Math.hypot(p.m_20185_() - surge.x, p.m_20189_() - surge.z);
            // Only players within 220 blocks of the front radius have their surroundings searched,
            // in a box of ±64 horizontally and ±24 vertically.
            if (Math.abs(pd - r) > 220) continue;                       // only near the wave
            AABB box = p.m_20191_().m_82377_(64, 24, 64);
            for (Entity e : level.m_6443_(Entity.class, box, en -> en instanceof LivingEntity || en.m_6063_())) {
                double d = Math.hypot(e.m_20185_() - surge.x, e.m_20189_() - surge.z);
                // The leading edge is the band from 7 blocks behind the front to 2 ahead of it.
                if (d < r - 7 || d > r + 2) continue;                   // only the leading edge
                if (e.m_20186_() < sea - 8 || e.m_20186_() > sea + 8 + 4) continue; // only around sea level
                // The shared set stops an entity that sits in two players' boxes from being pushed
                // twice in one step.
                if (!pushed.add(e)) continue;
                // Math.max(1, d) keeps the division defined at the centre.
                double nx = (e.m_20185_() - surge.x) / Math.max(1, d);
                double nz = (e.m_20189_() - surge.z) / Math.max(1, d);
                // An M8 surge pushes 0.24 outward per step and M7 pushes 0.12; M6.5 and below use
                // the floor of 0.06.
                double f = 0.12 * Math.max(0.5, surge.magnitude - 6.0);
                e.m_5997_(nx * f, 0.22, nz * f);
                e.f_19864_ = true;
                // M8+ surges also damage living entities once a second (one 3-tick step in 20 ticks)
                if (surge.magnitude >= 8.0F && e instanceof LivingEntity le && now % 20 < 3)
                    le.m_6469_(ModDamageTypes.source(level, ModDamageTypes.TSUNAMI), 2.0f);
            }
        }

        // 2) flood the leading corridor with water.
        if (surge.floods.size() < TsunamiSurge.FLOOD_CAP) {
            // 72000 ticks is three days at the 24000 ticks per day used throughout this class.
            long life = now + 72000L;                 // ticks before the water may revert
            // The band starts 2 blocks inside the previous radius, so consecutive steps overlap.
            int r0 = (int) Math.max(0, Math.floor(prevR) - 2);
            int r1 = (int) Math.ceil(Math.min(r, maxR));
            java.util.HashSet<Long> done = new java.util.HashSet<>();
            for (int rad = r0; rad <= r1; rad++) {
                if (rad <= 0) continue;
                // About one sample per 0.7 blocks of arc, so no column on the ring is skipped. rad
                // 100 gives 897 samples, and there are never fewer than 8.
                int steps = Math.max(8, (int) (2 * Math.PI * rad / 0.7));
                for (int step = 0; step < steps; step++) {
                    double ang = (step / (double) steps) * Math.PI * 2;
                    int ix = (int) Math.floor(surge.x + Math.cos(ang) * rad);
                    int iz = (int) Math.floor(surge.z + Math.sin(ang) * rad);
                    // x goes in the high 32 bits and z in the low 32, masked so a negative z does
                    // not spill into x. done drops columns that neighbouring angles and radii land
                    // on again.
                    long key = (((long) ix) << 32) ^ (iz & 0xffffffffL);
                    if (!done.add(key)) continue;
                    BlockPos col = new BlockPos(ix, sea, iz);
                    if (!level.m_46805_(col)) continue;
                    int surf = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ix, iz);
                    // Fill the whole column from sea level up to the wall top at once;
                    // columns whose surface is above the wall stay dry.
                    if (surf <= wallTop) {
                        for (int y = sea; y <= wallTop; y++) {
                            BlockPos fp = new BlockPos(ix, y, iz);
                            BlockState cur = level.m_8055_(fp);
                            // fill air and cells holding a fluid other than a water block
                            if (cur.m_60795_() || !cur.m_60819_().m_76178_() && !cur.m_60713_(Blocks.f_49990_)) {
                                level.m_7731_(fp, Blocks.f_49990_.m_49966_(), 2);
                                // Each filled cell is recorded with its expiry so revertFloods and
                                // the age sweep can clear it later. Cells that already held a
                                // water block are not recorded.
                                surge.floods.add(new TsunamiSurge.Flood(fp.m_121878_(), life));
                            }
                        }
                    }
                }
            }
            m_77762_();
        }

        // 3) revert floods whose life has expired.
        revertFloods(level, surge, now);
    }

    /** Clear water from expired floods in loaded chunks, up to 6000 cells per call. */
    private void revertFloods(ServerLevel level, TsunamiSurge surge, long now) {
        int reverted = 0;
        Iterator<TsunamiSurge.Flood> fit = surge.floods.iterator();
        while (fit.hasNext() && reverted < 6000) {
            TsunamiSurge.Flood f = fit.next();
            // Unexpired cells are skipped without counting, so each call may walk the whole list.
            // Only loaded, expired cells count toward the 6000.
            if (f.expire() > now) continue;
            BlockPos fp = BlockPos.m_122022_(f.pos());
            if (level.m_46805_(fp)) {
                // revert ONLY water back to air
                if (level.m_8055_(fp).m_60713_(Blocks.f_49990_)) level.m_7731_(fp, Blocks.f_50016_.m_49966_(), 3);
                fit.remove();
                reverted++;
                m_77762_();
            }
        }
    }

    public void spawnSurge(ServerLevel level, double x, double z, float mag) {
        TsunamiSurge surge = new TsunamiSurge(x, z, mag, level.m_46467_());
        surges.add(surge);
        m_77762_();
        // Send a tsunami warning to players within 4000 blocks.
        int warning = surge.warningLevel();
        // The magnitude is sent without noise, with zero damage and deaths and the warning level
        // in the last field, where quake alerts send -1.
        S2CNewsAlert news = new S2CNewsAlert(mag, 0, 0, x, z, warning);
        for (ServerPlayer p : level.m_6907_()) {
            double d = Math.hypot(p.m_20185_() - x, p.m_20189_() - z);
            if (d <= 4000) ModNetwork.toPlayer(p, news);
        }
    }

    /**
     * Squared distances at the player's own height, so only the horizontal distance counts.
     */
    private boolean anyPlayerWithin(ServerLevel level, double x, double z, double range) {
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20275_(x, p.m_20186_(), z) <= range * range) return true;
        }
        return false;
    }

    /** Open water: the centre column holds water below sea level with its surface at
     *  or under sea level, and at least half of the loaded 3x3 samples (4 blocks apart)
     *  do too. */
    public static boolean isOcean(ServerLevel level, double x, double z) {
        int ix = (int) Math.floor(x);
        int iz = (int) Math.floor(z);
        int sea = level.m_5736_();
        BlockPos centre = new BlockPos(ix, sea - 1, iz);
        if (!level.m_46805_(centre)) return false;
        int csurf = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ix, iz);
        // Rejects land and any column whose heightmap surface is above sea level.
        if (csurf > sea || !level.m_8055_(centre).m_60819_().m_205070_(FluidTags.f_13131_)) return false;
        int water = 0, checked = 0;
        for (int dx = -4; dx <= 4; dx += 4)
            for (int dz = -4; dz <= 4; dz += 4) {
                int cx = ix + dx, cz = iz + dz;
                BlockPos test = new BlockPos(cx, sea - 2, cz);
                if (!level.m_46805_(test)) continue;
                checked++;
                int surf = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
                if (surf <= sea && level.m_8055_(test).m_60819_().m_205070_(FluidTags.f_13131_)) water++;
            }
        // Half of the loaded samples, centre included: 9 loaded needs 5 and 4 loaded needs 2.
        // Unloaded samples are not counted.
        return checked > 0 && water * 2 >= checked;
    }

    private void grantMagnitudeAdvancements(ServerPlayer p, float mag) {
        // root for any felt quake plus every tier up to the magnitude, so M7.2 grants root, m5, m6
        // and m7.
        grantAdvancement(p, "root");
        if (mag >= 5.0F) grantAdvancement(p, "m5");
        if (mag >= 6.0F) grantAdvancement(p, "m6");
        if (mag >= 7.0F) grantAdvancement(p, "m7");
        if (mag >= 8.0F) grantAdvancement(p, "m8");
        if (mag >= 9.0F) grantAdvancement(p, "m9");
    }

    /** Award every remaining criterion of a seismica advancement, if it exists. */
    private void grantAdvancement(ServerPlayer p, String path) {
        if (p.m_20194_() == null) return;
        Advancement adv = p.m_20194_().m_129889_().m_136041_(new ResourceLocation("seismica", path));
        if (adv == null) return;
        AdvancementProgress prog = p.m_8960_().m_135996_(adv);
        // Completed advancements are skipped; otherwise every remaining criterion is awarded.
        if (prog.m_8193_()) return;
        for (String crit : prog.m_8219_()) p.m_8960_().m_135988_(adv, crit);
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------
    public static EarthquakeManager load(CompoundTag tag) {
        EarthquakeManager m = new EarthquakeManager();
        m.countdown = tag.m_128454_("countdown");
        // A missing key gives -1, so that timer is re-rolled.
        m.microCountdown = tag.m_128441_("microCd") ? tag.m_128454_("microCd") : -1L;
        m.tsunamiCountdown = tag.m_128441_("tsunamiCd") ? tag.m_128454_("tsunamiCd") : -1L;
        m.nextNaturalMagnitude = tag.m_128441_("nextMag") ? tag.m_128457_("nextMag") : -1F;
        m.lastMainshockMagnitude = tag.m_128441_("lastMainMag") ? tag.m_128457_("lastMainMag") : -1F;
        m.lastMainshockX = tag.m_128459_("lastMainX");
        m.lastMainshockZ = tag.m_128459_("lastMainZ");
        m.lastMainshockDepth = tag.m_128441_("lastMainDep") ? tag.m_128457_("lastMainDep") : 10f;
        m.lastMainshockStrikeX = tag.m_128459_("lastMainSX");
        m.lastMainshockStrikeZ = tag.m_128459_("lastMainSZ");
        // Keeps ids starting at 1 when the tag has no nextId.
        m.nextId = Math.max(1, tag.m_128451_("nextId"));
        ListTag ql = tag.m_128437_("quakes", 10);
        for (int i = 0; i < ql.size(); i++) m.quakes.add(Earthquake.load(ql.m_128728_(i)));
        ListTag sl = tag.m_128437_("sequences", 10);
        for (int i = 0; i < sl.size(); i++) m.sequences.add(AftershockSequence.load(sl.m_128728_(i)));
        ListTag tl = tag.m_128437_("surges", 10);
        for (int i = 0; i < tl.size(); i++) m.surges.add(TsunamiSurge.load(tl.m_128728_(i)));
        ListTag pl = tag.m_128437_("pendingMain", 10);
        for (int i = 0; i < pl.size(); i++) {
            CompoundTag e = pl.m_128728_(i);
            m.pendingMain.add(new PendingQuake(e.m_128454_("t"), e.m_128459_("x"), e.m_128459_("z"),
                    e.m_128457_("d"), e.m_128457_("m"), e.m_128459_("sx"), e.m_128459_("sz")));
        }
        return m;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("countdown", countdown);
        tag.m_128356_("microCd", microCountdown);
        tag.m_128356_("tsunamiCd", tsunamiCountdown);
        tag.m_128350_("nextMag", nextNaturalMagnitude);
        tag.m_128350_("lastMainMag", lastMainshockMagnitude);
        tag.m_128347_("lastMainX", lastMainshockX);
        tag.m_128347_("lastMainZ", lastMainshockZ);
        tag.m_128350_("lastMainDep", lastMainshockDepth);
        tag.m_128347_("lastMainSX", lastMainshockStrikeX);
        tag.m_128347_("lastMainSZ", lastMainshockStrikeZ);
        tag.m_128405_("nextId", nextId);
        ListTag ql = new ListTag();
        for (Earthquake q : quakes) ql.add(q.save());
        tag.m_128365_("quakes", ql);
        ListTag sl = new ListTag();
        for (AftershockSequence s : sequences) sl.add(s.save());
        tag.m_128365_("sequences", sl);
        ListTag tl = new ListTag();
        for (TsunamiSurge s : surges) tl.add(s.save());
        tag.m_128365_("surges", tl);
        ListTag pl = new ListTag();
        for (PendingQuake pq : pendingMain) {
            CompoundTag e = new CompoundTag();
            e.m_128356_("t", pq.time());
            e.m_128347_("x", pq.x());
            e.m_128347_("z", pq.z());
            e.m_128350_("d", pq.depth());
            e.m_128350_("m", pq.mag());
            e.m_128347_("sx", pq.strikeX());
            e.m_128347_("sz", pq.strikeZ());
            pl.add(e);
        }
        tag.m_128365_("pendingMain", pl);
        return tag;
    }
}
