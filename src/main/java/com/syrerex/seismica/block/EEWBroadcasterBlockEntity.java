package com.syrerex.seismica.block;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.network.ModNetwork;
import com.syrerex.seismica.network.S2CEEWAlert;
import com.syrerex.seismica.registry.ModBlockEntities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Earthquake early-warning broadcaster. Scans active quakes within its detection range and,
 * after a distance-dependent detection latency, sends alerts with estimated magnitude and depth
 * to players within its alert range. Each quake gets follow-up revisions at most every 40 ticks
 * until its shaking has passed.
 * The advanced broadcaster uses its own ranges, detects sooner and gives more accurate estimates.
 */
public class EEWBroadcasterBlockEntity extends BlockEntity {

    /**
     * Ids of quakes already alerted or already found to be past. An id missing here makes the next
     * alert revision 0.
     */
    private final Set<Integer> notified = new HashSet<>();
    /**
     * Last revision number sent per quake id.
     */
    private final Map<Integer, Integer> lastRevision = new HashMap<>();
    /** Game time the last alert for a quake was pushed — used so EEW updates don't spam. */
    private final Map<Integer, Long> lastUpdateAt = new HashMap<>();

    private final boolean advanced;

    public EEWBroadcasterBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.EEW_BROADCASTER.get(), pos, state, false);
    }

    protected EEWBroadcasterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, boolean advanced) {
        super(type, pos, state);
        this.advanced = advanced;
    }

    public boolean isAdvanced() { return advanced; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EEWBroadcasterBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        // All work runs on every 5th game tick. Because 200 and 40 are multiples of 5, the prune
        // still happens, and update spacing stays exactly 40 ticks.
        if (sl.m_46467_() % 5 != 0) return;

        long now = sl.m_46467_();
        int detect = be.advanced
                ? SeismicaConfig.COMMON.broadcasterDetectRangeAdvanced.get()
                : SeismicaConfig.COMMON.broadcasterDetectRange.get();
        int alert  = be.advanced
                ? SeismicaConfig.COMMON.broadcasterAlertRangeAdvanced.get()
                : SeismicaConfig.COMMON.broadcasterAlertRange.get();

        // Prune quakes that have finished so the per-quake memory doesn't grow forever.
        if (now % 200 == 0) {
            // Ids no longer among the active quakes are dropped from all three maps together, so
            // no map keeps a stale entry the others lost.
            HashSet<Integer> live = new HashSet<>();
            for (Earthquake q : EarthquakeManager.get(sl).getQuakes()) live.add(q.id);
            be.notified.retainAll(live);
            be.lastRevision.keySet().retainAll(live);
            be.lastUpdateAt.keySet().retainAll(live);
        }

        for (Earthquake q : EarthquakeManager.get(sl).getQuakes()) {
            if (!SeismicMath.isDetectable(q.id, q.magnitude)) continue;
            boolean firstTime = !be.notified.contains(q.id);
            // Horizontal distance from the block centre; depth does not count toward the detect
            // range.
            double dist = Math.hypot(pos.m_123341_() + 0.5 - q.x, pos.m_123343_() + 0.5 - q.z);
            if (dist > detect) continue;

            // Detection latency grows with distance, capped at 100 ticks.
            double latency = Math.min(100, (dist / SeismicMath.VP) * 0.6);
            // Advanced broadcasters detect ~2 s sooner.
            if (be.advanced) latency = Math.max(0, latency - 40);
            if (now - q.startTime < latency) continue;

            // Stop alerting once the shaking has passed this location.
            double hypoD = Math.sqrt(dist * dist + q.depth * q.depth);
            // Time for the shear wave to reach this point, plus 1.6 ticks per unit of depth, plus
            // the shaking duration, plus a 60-tick margin.
            double staleAt = hypoD / SeismicMath.VS + q.depth * 1.6 + SeismicMath.durationTicks(q.magnitude) + 60;
            if (now - q.startTime > staleAt) {
                // The quake is past; mark it so it is never alerted for later.
                be.notified.add(q.id);
                continue;
            }

            Long lastAt = be.lastUpdateAt.get(q.id);
            // The first alert for a quake is never throttled. Later revisions need at least 40
            // ticks since the last one.
            if (!firstTime && lastAt != null && now - lastAt < 40) continue;

            // Each update is a new revision; the estimates depend on the revision and the
            // broadcaster's accuracy (advanced boxes are more accurate).
            int rev = firstTime ? 0 : be.lastRevision.getOrDefault(q.id, 0) + 1;
            be.notified.add(q.id);
            be.lastRevision.put(q.id, rev);
            be.lastUpdateAt.put(q.id, now);
            double acc = be.advanced ? 0.90 : 0.35;

            float estMag = SeismicMath.estimatedMagnitude(q.id, q.magnitude, rev, acc);
            float estDepth = SeismicMath.estimatedDepth(q.id, q.depth, rev, acc);

            S2CEEWAlert msg = new S2CEEWAlert(q.id, estMag, estDepth,
                    q.x, q.z, q.startTime);
            for (ServerPlayer p : sl.m_6907_()) {
                // Compares squared distances, with the player's own height, so only horizontal
                // distance counts. For example, an alert range of 64 gives a limit of 4096.
                if (p.m_20275_(pos.m_123341_() + 0.5, p.m_20186_(), pos.m_123343_() + 0.5) <= (double) alert * alert) {
                    ModNetwork.toPlayer(p, msg);
                }
            }
        }
    }
}
