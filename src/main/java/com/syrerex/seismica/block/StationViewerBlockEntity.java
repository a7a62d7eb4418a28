package com.syrerex.seismica.block;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.core.StationRegistry;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Server-side block entity for the Station Viewer. Every fourth server tick it recomputes a
 * live reading for every registered station within range: the peak ground motion any
 * detectable quake currently delivers there, and the MMI it implies. Changes are synced
 * to the client when a player is nearby.
 *
 * <p>Uses {@link SeismicMath#stationReading} / {@link SeismicMath#isDetectable} for the
 * per-station values.
 */
public class StationViewerBlockEntity extends BlockEntity {

    /**
     * One live line in the panel: station name (null if unnamed), the station reading
     * {@code mag}, and the modified Mercalli intensity {@code mmi} it implies.
     */
    public record Reading(String name, double mag, double mmi) {}

    /**
     * Fixed at construction; it only picks which config range applies, basic or advanced.
     */
    private final boolean advanced;
    private final List<Reading> readings = new ArrayList<>();
    /**
     * Stays set until a player comes within 48 blocks, so a change made while nobody is near is
     * still sent later.
     */
    private boolean dirty = false;

    public StationViewerBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.STATION_VIEWER.get(), pos, state, false);
    }

    protected StationViewerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, boolean advanced) {
        super(type, pos, state);
        this.advanced = advanced;
    }

    /** Latest readings, refreshed every fourth server tick and synced to the client. */
    public List<Reading> getReadings() { return readings; }

    public boolean isAdvanced() { return advanced; }

    /** Range in blocks, taken from the config for the basic or advanced variant. */
    public int range() {
        return advanced ? SeismicaConfig.COMMON.stationViewerRangeAdvanced.get()
                        : SeismicaConfig.COMMON.stationViewerRange.get();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, StationViewerBlockEntity be) {
        // Readings are computed only on the server; clients get them through the update tag and
        // packet below.
        if (!(level instanceof ServerLevel sl)) return;
        // Throttle: the reading only needs to feel live, not be per-tick accurate.
        if (sl.m_46467_() % 4 != 0) return;

        double now = sl.m_46467_();
        int range = be.range();

        StationRegistry reg = StationRegistry.get(sl);
        EarthquakeManager mgr = EarthquakeManager.get(sl);
        List<Earthquake> quakes = mgr.getQuakes();

        List<Reading> fresh = new ArrayList<>();
        for (StationRegistry.Entry e : reg.near(pos, range)) {
            BlockPos sp = BlockPos.m_122022_(e.pos());
            // Starting at 0 means a station with no detectable quake reads 0 with MMI 0. Only a
            // strictly larger reading replaces the best.
            double best = 0;
            double bestMmi = 0;
            for (Earthquake q : quakes) {
                if (!SeismicMath.isDetectable(q.id, q.magnitude)) continue;
                double m = SeismicMath.stationReading(q.x, q.z, q.depth, q.magnitude, q.startTime,
                        now, sp.m_123341_() + 0.5, sp.m_123343_() + 0.5);
                if (m > best) {
                    best = m;
                    // Hypocentral distance from the station to the quake.
                    double hypo = Math.sqrt((sp.m_123341_() + 0.5 - q.x) * (sp.m_123341_() + 0.5 - q.x)
                            + (sp.m_123343_() + 0.5 - q.z) * (sp.m_123343_() + 0.5 - q.z) + q.depth * q.depth);
                    // Scale factor is reading / magnitude, capped at 1. Example: magnitude 5,
                    // reading 2.5 gives 0.5, which halves the MMI. The 0.1 floor avoids dividing
                    // by zero or a negative magnitude.
                    bestMmi = SeismicMath.mmi(q.magnitude, hypo)
                            * Math.min(1.0, best / Math.max(0.1, q.magnitude)); // scale MMI by how much of the quake reaches here
                }
            }
            // Blank names become null, the same as after a save and load, where null is written as
            // "".
            String name = (e.name() == null || e.name().isBlank()) ? null : e.name();
            fresh.add(new Reading(name, best, bestMmi));
        }
        // Strongest first, then alphabetical.
        fresh.sort((a, b) -> {
            // Descending by reading. Unnamed stations sort as "", so they come before named ones
            // when readings tie.
            int c = Double.compare(b.mag, a.mag);
            if (c != 0) return c;
            String an = a.name == null ? "" : a.name;
            String bn = b.name == null ? "" : b.name;
            return an.compareToIgnoreCase(bn);
        });

        // Record equality compares the doubles exactly, so any change in a value marks the entity
        // dirty.
        if (!fresh.equals(be.readings)) {
            be.readings.clear();
            be.readings.addAll(fresh);
            be.dirty = true;
        }
        if (be.dirty && sl.m_45914_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 48)) {
            // Cleared only here, once a player is near enough for the update to be sent.
            be.dirty = false;
            sl.m_7260_(pos, state, state, 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (Reading r : readings) {
            CompoundTag e = new CompoundTag();
            // Null is written as "", and loading turns blank back into null. A whitespace-only
            // name therefore also loads as null.
            e.m_128359_("n", r.name == null ? "" : r.name);
            e.m_128347_("m", r.mag);
            e.m_128347_("i", r.mmi);
            list.add(e);
        }
        tag.m_128365_("readings", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        readings.clear();
        // 10 is the compound tag type, so entries of any other type are skipped.
        ListTag list = tag.m_128437_("readings", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            String n = e.m_128461_("n");
            readings.add(new Reading(n.isBlank() ? null : n, e.m_128459_("m"),
                    e.m_128459_("i")));
        }
    }

    /**
     * The update tag carries the same data as a save, including the full readings list.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }
    @Override public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // A packet without a tag leaves the current readings untouched.
        if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
    }
    @Override public Packet m_58483_() { return getUpdatePacket(); }
}
