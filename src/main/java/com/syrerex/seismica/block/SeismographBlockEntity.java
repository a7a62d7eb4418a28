package com.syrerex.seismica.block;

import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Seismograph block entity. It samples the local ground motion into a
 * ring buffer for its screen and, as a passive detection node, keeps a list
 * of the quakes it has sensed via {@link #onQuakeRegistered}.
 */
public class SeismographBlockEntity extends BlockEntity {

    public static final int SAMPLES = 240; // ~24 s at one sample every 2 ticks

    /**
     * Ring buffer of traces in thousandths. The head is the next slot to write, which is also the
     * oldest sample.
     */
    private final int[] wave = new int[SAMPLES];
    private int head = 0;

    /** Most-recent quake records, newest first, capped. */
    private final List<QuakeRecord> records = new ArrayList<>();
    /**
     * Set whenever the displayed state changes (a new sample or record). It is
     * flushed to nearby clients at most every 10 ticks rather than on every
     * sample.
     */
    private boolean dirtySync = false;

    public SeismographBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEISMOGRAPH.get(), pos, state);
    }

    /**
     * Register with the manager whenever the block entity enters the world,
     * including when it is loaded from disk.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        // Registration is undone by block position in both removal paths below.
        if (f_58857_ instanceof ServerLevel sl) EarthquakeManager.get(sl).registerSeismograph(this);
    }

    /** Deregister when the block entity is removed (block broken). */
    @Override
    public void m_7651_() {
        if (f_58857_ instanceof ServerLevel sl) EarthquakeManager.get(sl).unregisterSeismograph(f_58858_);
        super.m_7651_();
    }

    /** Deregister as soon as the chunk unloads. */
    @Override
    public void onChunkUnloaded() {
        if (f_58857_ instanceof ServerLevel sl) EarthquakeManager.get(sl).unregisterSeismograph(f_58858_);
        super.onChunkUnloaded();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SeismographBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        long now = sl.m_46467_();
        if (now % 2 != 0) return; // one sample every 2 ticks

        EarthquakeManager mgr = EarthquakeManager.get(sl);
        double amp = mgr.groundAmplitudeAt(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5, now);

        // The trace is the ground amplitude plus, between P and S arrival, a
        // small oscillation scaled by the local intensity, plus faint noise.
        // It is clamped to [-0.1, 1.5] and stored in thousandths.
        EarthquakeManager.Strongest st = mgr.strongestAt(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5, now);
        double pWiggle = 0;
        if (st.sample().pArrived() && !st.sample().sArrived()) {
            // With mmi 5, base = 0.07, so the P-phase wiggle stays within ±0.07 before the flicker
            // scale of 0.6–1.0.
            double base = (0.02 + 0.01 * st.sample().mmi()); // faint; never pegged
            double flicker = 0.6 + 0.4 * sl.f_46441_.m_188500_();
            pWiggle = base * Math.sin(now * 0.9) * flicker;
        }
        // Plus a whisper of baseline noise so the line always crawls (and isn't
        // ruler-flat) — centred on 0, not an upward bias.
        double dc = (sl.f_46441_.m_188500_() - 0.5) * 0.0015;
        double trace = amp + pWiggle + dc;
        // Truncating toward zero gives values from −100 to 1500; for example, a trace of 0.2345
        // stores 234.
        int v = (int) (Mth.m_14008_(trace, -0.10, 1.5) * 1000);
        be.wave[be.head] = v;
        be.head = (be.head + 1) % SAMPLES;
        // Baseline noise alone is at most ±0.00075, which truncates to 0, so a quiet trace never
        // marks the entity for sync.
        if (Math.abs(v) > 2) be.dirtySync = true; // throttled replication, not a hard flush

        // ---- A record's magnitude is refined to the shared estimate once its
        // P wave has arrived here.
        boolean changed = false;
        for (int i = 0; i < be.records.size(); i++) {
            QuakeRecord r = be.records.get(i);
            // The refined flag is set to true in the replacement record, so each record is refined
            // at most once.
            if (!r.refined() && now >= r.pArrival()) {
                float refined = SeismicMath.estimatedMagnitude(r.quakeId(), r.trueMag());
                // The replacement keeps the estimated flag true and swaps in the shared estimate
                // as the displayed magnitude.
                be.records.set(i, new QuakeRecord(refined, r.dist(), r.time(), r.aftershock(), true, r.pArrival(), r.trueMag(), true, r.quakeId()));
                changed = true;
            }
        }
        if (changed) { be.m_6596_(); be.dirtySync = true; }

        // Replicate to nearby clients (waveform + records) at most every half a
        // second, and only when something actually changed.
        if (now % 10 == 0 && be.dirtySync
                && sl.m_45914_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 48)) {
            be.dirtySync = false;
            sl.m_7260_(pos, state, state, 3);
        }
    }

    /** Records a detected quake, newest first, keeping at most 16. */
    public void onQuakeRegistered(Earthquake q, double dist) {
        // Events below the detection floor aren't recorded at all.
        if (!SeismicMath.isDetectable(q.id, q.magnitude)) return;
        // The P arrival is the origin time plus the travel time at VP, truncated to whole ticks.
        long pArrival = q.startTime + (long) (dist / SeismicMath.VP);
        float estMag = estimateMagnitude(q, dist);
        records.add(0, new QuakeRecord(estMag, (float) dist, q.startTime, q.aftershock,
                true, pArrival, q.magnitude, false, q.id));
        while (records.size() > 16) records.remove(records.size() - 1);
        m_6596_();
        dirtySync = true;
    }

    /**
     * Magnitude shown before the record is refined: the shared seeded estimate,
     * pushed a further 60% of its error away from the true magnitude, floored
     * at 0.1.
     */
    private static float estimateMagnitude(Earthquake q, double dist) {
        float shared = SeismicMath.estimatedMagnitude(q.id, q.magnitude);
        // With a true magnitude of 5.0 and a shared estimate of 5.2, the result is 5.32; with 4.8
        // it is 4.68.
        double pushed = shared + (shared - q.magnitude) * 0.6;
        return (float) Math.max(0.1, pushed);
    }

    /** Latest sampled waveform, oldest-first. */
    public int[] waveSnapshot() {
        int[] out = new int[SAMPLES];
        // Starting at the head yields samples in order from oldest to newest.
        for (int i = 0; i < SAMPLES; i++) out[i] = wave[(head + i) % SAMPLES];
        return out;
    }

    /** Quake records, newest first. */
    public List<QuakeRecord> getRecords() { return records; }

    // ---- Persistence + client sync ------------------------------------------

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128385_("wave", wave.clone());
        tag.m_128405_("head", head);
        ListTag list = new ListTag();
        for (QuakeRecord r : records) {
            CompoundTag e = new CompoundTag();
            e.m_128350_("m", r.mag()); e.m_128350_("d", r.dist()); e.m_128356_("t", r.time());
            e.m_128379_("a", r.aftershock()); e.m_128379_("est", r.estimated());
            e.m_128356_("pa", r.pArrival());
            e.m_128350_("tm", r.trueMag()); e.m_128379_("ref", r.refined());
            e.m_128405_("qid", r.quakeId());
            list.add(e);
        }
        tag.m_128365_("records", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        int[] w = tag.m_128465_("wave");
        // A wave of the wrong length leaves the current buffer untouched.
        if (w.length == SAMPLES) System.arraycopy(w, 0, wave, 0, SAMPLES);
        head = tag.m_128451_("head");
        records.clear();
        // Type 10 selects compound entries.
        ListTag list = tag.m_128437_("records", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            float m = e.m_128457_("m");
            records.add(new QuakeRecord(m, e.m_128457_("d"), e.m_128454_("t"),
                e.m_128471_("a"), e.m_128471_("est"),
                e.m_128454_("pa"),
                e.m_128441_("tm") ? e.m_128457_("tm") : m,
                e.m_128471_("ref"),
                e.m_128451_("qid")));
        }
    }

    @Override public CompoundTag m_5995_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public void handleUpdateTag(CompoundTag tag) {
        // The client applies the full tag, which clears and rebuilds the record list.
        m_142466_(tag);
    }

    @Override public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
    }
    @Override public Packet m_58483_() { return getUpdatePacket(); }

    /**
     * One quake this station sensed: the displayed and true magnitude, the
     * distance, the origin time, the P arrival time here, and whether the
     * displayed magnitude has been refined.
     */
    public record QuakeRecord(float mag, float dist, long time, boolean aftershock, boolean estimated,
                              long pArrival, float trueMag, boolean refined, int quakeId) {}
}
