/*
 * Keeps a world-saved map from a block position, stored as a long, to a station name, and answers
 * horizontal-radius queries over it. get fetches or creates the shared instance through the level,
 * with load as reader and the no-argument constructor as default. put and remove change the map
 * and then call m_77762_, and m_7176_ writes the same "p"/"n" pairs that load reads back.
 */
package com.syrerex.seismica.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-saved registry of placed seismic stations, keyed by packed block position
 * with a display name.
 */
public class StationRegistry extends SavedData {
    private static final String NAME = "seismica_stations";

    public record Entry(long pos, String name) {}

    /**
     * Keys are the long form of a position, so a second put at the same position replaces the
     * earlier name.
     */
    private final Map<Long, String> stations = new HashMap<>();

    public static StationRegistry get(ServerLevel level) {
        return level.m_8895_().m_164861_(StationRegistry::load, StationRegistry::new, NAME);
    }

    public void put(BlockPos pos, String name) {
        // A null name is stored as an empty string so that saving never writes a null "n".
        stations.put(pos.m_121878_(), name == null ? "" : name);
        m_77762_();
    }

    public void remove(BlockPos pos) {
        // m_77762_ runs only when an entry was actually removed.
        if (stations.remove(pos.m_121878_()) != null) m_77762_();
    }

    /** All stations within 'range' horizontal blocks of centre. */
    public List<Entry> near(BlockPos centre, int range) {
        List<Entry> out = new ArrayList<>();
        // Squared distances are compared to avoid a square root: range 3 gives r2 9, so an offset
        // of (2,2) at 8 passes and (3,1) at 10 fails. The +0.5 terms cancel, and Y is ignored.
        double r2 = (double) range * range;
        for (var e : stations.entrySet()) {
            BlockPos p = BlockPos.m_122022_(e.getKey());
            double dx = (p.m_123341_() + 0.5) - (centre.m_123341_() + 0.5);
            double dz = (p.m_123343_() + 0.5) - (centre.m_123343_() + 0.5);
            if (dx * dx + dz * dz <= r2) out.add(new Entry(e.getKey(), e.getValue()));
        }
        return out;
    }

    public static StationRegistry load(CompoundTag tag) {
        StationRegistry r = new StationRegistry();
        // 10 is the NBT compound tag type, so only compound elements are read.
        ListTag list = tag.m_128437_("stations", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            r.stations.put(e.m_128454_("p"), e.m_128461_("n"));
        }
        return r;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (var e : stations.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128356_("p", e.getKey());
            c.m_128359_("n", e.getValue());
            list.add(c);
        }
        tag.m_128365_("stations", list);
        return tag;
    }
}
