/*
 * Builds a per-console seismic map on the server and mirrors it to clients: a MAP_RES x MAP_RES
 * surface colour grid, the fault segments and station marks within range() of the console, and the
 * distance to the nearest fault. serverTick does all the work, running only when sl.m_46467_() is
 * a multiple of 4. It rebuilds faults once per centre, scans six map rows per call until no cell
 * is empty, and rereads stations less often. Each change sets dirty, which later triggers an
 * update. One NBT layout, written by m_183515_ and read by m_142466_, serves saving, the update
 * tag and the data packet.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.FaultSystem;
import com.syrerex.seismica.core.StationRegistry;
import com.syrerex.seismica.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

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
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

public class FaultMapBlockEntity extends BlockEntity {

    /**
     * The scan splits the 2 * range() wide square into this many rows and columns, one mapColors
     * entry per cell.
     */
    public static final int MAP_RES = 128;

    public record FaultLine(double x1, double z1, double x2, double z2) {}

    public record StationMark(int x, int z, String name) {}

    /**
     * Set only through the constructor; it picks which config value range() returns.
     */
    private final boolean advanced;

    /** ARGB surface colour map, row-major MAP_RES x MAP_RES (0 = not scanned). */
    private int[] mapColors = new int[MAP_RES * MAP_RES];
    private final List<FaultLine> faultLines = new ArrayList<>();
    private final List<StationMark> stationMarks = new ArrayList<>();
    /**
     * Next row to scan: reset to 0 for another pass while empty cells remain, held at MAP_RES once
     * the map is complete.
     */
    private int mapScanRow = 0;
    private boolean mapScanDone = false;
    /**
     * Long.MIN_VALUE never equals an int block coordinate, so the first tick after construction,
     * or after a load without centre tags, counts as a move and starts a fresh scan.
     */
    private long mapCenterX = Long.MIN_VALUE, mapCenterZ = Long.MIN_VALUE;
    private boolean faultsBuilt = false;
    /**
     * Not saved; it stays set until the sync condition at the end of serverTick passes.
     */
    private boolean dirty = false;
    /** Distance (blocks) from the console to the nearest fault line, -1 unknown. */
    private double faultDistance = -1;

    public FaultMapBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.FAULT_MAP.get(), pos, state, false);
    }

    /**
     * Lets a subclass pass its own block entity type and switch on the advanced range.
     */
    protected FaultMapBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                  boolean advanced) {
        super(type, pos, state);
        this.advanced = advanced;
    }

    // ---- accessors for the screen ----
    public int[] getMapColors() { return mapColors; }

    public List<FaultLine> getFaultLines() { return faultLines; }

    public List<StationMark> getStationMarks() { return stationMarks; }

    public boolean isAdvanced() { return advanced; }

    public double getFaultDistance() { return faultDistance; }

    /** 0 = no fault in range or far away, up to 4 = fault within 50 blocks. */
    public int hazardLevel() {
        // Bounds are inclusive: 50 gives 4, 120 gives 3, 901 gives 0, and the unknown value -1
        // gives 0.
        double d = faultDistance;
        if (d < 0) return 0;
        if (d <= 50) return 4;
        if (d <= 150) return 3;
        if (d <= 400) return 2;
        if (d <= 900) return 1;
        return 0;
    }

    public int range() {
        return advanced ? SeismicaConfig.COMMON.faultMapRangeAdvanced.get()
                        : SeismicaConfig.COMMON.faultMapRange.get();
    }

    // ---- server tick ----
    public static void serverTick(Level level, BlockPos pos, BlockState state, FaultMapBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        if (sl.m_46467_() % 4 != 0) return;

        int range = be.range();

        // restart the surface scan when the console moves
        if (be.mapCenterX != pos.m_123341_() || be.mapCenterZ != pos.m_123343_()) {
            be.mapCenterX = pos.m_123341_();
            be.mapCenterZ = pos.m_123343_();
            Arrays.fill(be.mapColors, 0);
            be.mapScanRow = 0;
            be.mapScanDone = false;
            be.faultsBuilt = false;
        }

        // collect fault segments from every 1024-block region in range (once)
        if (!be.faultsBuilt) {
            be.faultLines.clear();
            long seed = sl.m_7328_();
            int reach = range + FaultSystem.REACH; // faults from regions just outside can cross into range
            // floorDiv rounds toward negative infinity, so a coordinate of -1 lands in region -1
            // rather than 0, and the loops cover every region overlapping the widened square.
            int r0x = Math.floorDiv(pos.m_123341_() - reach, FaultSystem.REGION);
            int r1x = Math.floorDiv(pos.m_123341_() + reach, FaultSystem.REGION);
            int r0z = Math.floorDiv(pos.m_123343_() - reach, FaultSystem.REGION);
            int r1z = Math.floorDiv(pos.m_123343_() + reach, FaultSystem.REGION);
            for (int rx = r0x; rx <= r1x; rx++) {
                for (int rz = r0z; rz <= r1z; rz++) {
                    for (FaultSystem.FaultSegment s : FaultSystem.segmentsIn(seed, rx, rz)) {
                        be.faultLines.add(new FaultLine(s.x1(), s.z1(), s.x2(), s.z2()));
                    }
                }
            }
            be.faultsBuilt = true;
            be.dirty = true;
            // distance from this console to the nearest fault line
            Optional<FaultSystem.FaultHit> hit = FaultSystem.nearest(seed, pos.m_123341_() + 0.5,
                    pos.m_123343_() + 0.5, range);
            // -1 when nearest finds no fault within range.
            be.faultDistance = hit.map(FaultSystem.FaultHit::dist).orElse(-1.0);
        }

        // progressive surface colour scan (a few rows per tick, skipping unloaded chunks
        // and going round again until every cell has been filled)
        if (!be.mapScanDone) {
            int rowsPerTick = 6;
            // Example: a range of 256 gives 4.0 blocks per cell, so row 0 samples wz = z - 256 +
            // 2, the cell centre. The int cast truncates toward zero.
            double blocksPerCell = (2.0 * range) / MAP_RES;
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
            for (int rr = 0; rr < rowsPerTick; rr++) {
                int row = be.mapScanRow + rr;
                // With 6 rows per call, a pass over 128 rows takes 22 calls, and the last covers
                // only rows 126 and 127.
                if (row >= MAP_RES) break;
                int wz = (int) (pos.m_123343_() - range + (row + 0.5) * blocksPerCell);
                for (int col = 0; col < MAP_RES; col++) {
                    int wx = (int) (pos.m_123341_() - range + (col + 0.5) * blocksPerCell);
                    // Cells failing the m_46805_ check stay 0, so a later pass retries them.
                    if (!sl.m_46805_(mp.m_122178_(wx, sl.m_5736_(), wz))) continue;
                    int surfY = sl.m_6924_(Heightmap.Types.WORLD_SURFACE, wx, wz);
                    // A WORLD_SURFACE height is the first Y above the top block, so subtracting
                    // one reads the surface block itself.
                    mp.m_122178_(wx, surfY - 1, wz);
                    int packed = sl.m_8055_(mp).m_284242_(sl, mp)
                            .m_284280_(MapColor.Brightness.NORMAL);
                    // Swaps the outer bytes: packed 0x00112233 becomes 0xFF332211. The forced 0xFF
                    // alpha keeps every scanned cell nonzero, so 0 always means unscanned.
                    int r = packed & 0xFF, g = packed >> 8 & 0xFF, b = packed >> 16 & 0xFF;
                    be.mapColors[row * MAP_RES + col] = 0xFF000000 | r << 16 | g << 8 | b;
                }
            }
            be.mapScanRow += rowsPerTick;
            if (be.mapScanRow >= MAP_RES) {
                // A pass counts as finished only if no cell is still 0; otherwise the row resets
                // to 0 and the whole grid is swept again.
                be.mapScanDone = Arrays.stream(be.mapColors).noneMatch(c -> c == 0);
                be.mapScanRow = be.mapScanDone ? MAP_RES : 0;
                be.m_6596_(); // persist the finished map
                be.dirty = true; // flush the finished map to clients
            }
        }

        // station dots (cheap, re-read each second)
        if (sl.m_46467_() % 20 == 0) {
            StationRegistry reg = StationRegistry.get(sl);
            List<StationMark> fresh = new ArrayList<>();
            for (StationRegistry.Entry e : reg.near(pos, range)) {
                BlockPos sp = BlockPos.m_122022_(e.pos());
                fresh.add(new StationMark(sp.m_123341_(), sp.m_123343_(), e.name()));
            }
            // List.equals compares the records field by field and in order, so only a real change
            // to positions, names or order marks the entity dirty.
            if (!fresh.equals(be.stationMarks)) {
                be.stationMarks.clear();
                be.stationMarks.addAll(fresh);
                be.dirty = true;
            }
        }

        // sync to nearby clients when something changed
        if (be.dirty && sl.m_45914_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 48)) {
            be.dirty = false;
            sl.m_7260_(pos, state, state, 3);
        }
    }

    // ---- persistence + sync ----
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The clone keeps the tag from sharing the array the scan keeps writing.
        tag.m_128385_("mapColors", mapColors.clone());
        ListTag lines = new ListTag();
        for (FaultLine f : faultLines) {
            CompoundTag e = new CompoundTag();
            e.m_128347_("x1", f.x1()); e.m_128347_("z1", f.z1());
            e.m_128347_("x2", f.x2()); e.m_128347_("z2", f.z2());
            lines.add(e);
        }
        tag.m_128365_("faults", lines);
        ListTag st = new ListTag();
        for (StationMark m : stationMarks) {
            CompoundTag e = new CompoundTag();
            e.m_128405_("x", m.x()); e.m_128405_("z", m.z()); e.m_128359_("n", m.name());
            st.add(e);
        }
        tag.m_128365_("stations", st);
        tag.m_128347_("faultDist", faultDistance);
        // The centre is saved with the grid so that loading does not count as a move and wipe the
        // map.
        tag.m_128356_("centerX", mapCenterX); tag.m_128356_("centerZ", mapCenterZ);
        // mapScanRow is not saved, so an unfinished map resumes from row 0 after loading,
        // rewriting the cells it reaches.
        tag.m_128379_("mapDone", mapScanDone);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("mapColors")) {
            int[] colors = tag.m_128465_("mapColors");
            // An array of the wrong length is ignored and the current grid kept, so row * MAP_RES
            // + col indexing stays in bounds.
            if (colors.length == MAP_RES * MAP_RES) mapColors = colors;
        }
        faultLines.clear();
        // Type 10 keeps only compound entries; a missing key yields an empty list.
        ListTag lines = tag.m_128437_("faults", 10);
        for (int i = 0; i < lines.size(); i++) {
            CompoundTag e = lines.m_128728_(i);
            faultLines.add(new FaultLine(e.m_128459_("x1"), e.m_128459_("z1"),
                    e.m_128459_("x2"), e.m_128459_("z2")));
        }
        // a map with faults loaded from NBT doesn't need rebuilding
        if (!faultLines.isEmpty()) faultsBuilt = true;
        stationMarks.clear();
        ListTag st = tag.m_128437_("stations", 10);
        for (int i = 0; i < st.size(); i++) {
            CompoundTag e = st.m_128728_(i);
            stationMarks.add(new StationMark(e.m_128451_("x"), e.m_128451_("z"), e.m_128461_("n")));
        }
        // Without the key the current value stays, which is -1 on a new entity.
        if (tag.m_128441_("faultDist")) faultDistance = tag.m_128459_("faultDist");
        // the saved map belongs to this centre: no wipe and rescan on load
        if (tag.m_128441_("centerX")) { mapCenterX = tag.m_128454_("centerX"); mapCenterZ = tag.m_128454_("centerZ"); }
        // A missing key reads as false, so the scan runs again.
        mapScanDone = tag.m_128471_("mapDone");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The update tag carries the full saved state, so a client gets colours, faults and
        // stations in one tag.
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Override
    public void onDataPacket(Connection connection,
                             ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        // A null tag leaves the client copy unchanged.
        if (tag != null) m_142466_(tag);
    }

    @Override
    public Packet m_58483_() { return getUpdatePacket(); }
}
