package com.syrerex.seismica.block;

import com.syrerex.seismica.registry.ModBlockEntities;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

/**
 * Seismic Monitor Screen (CRT TV) block entity.
 *
 * The top-down map is built from a 48×48 grid the server scans progressively
 * (a few rows per pass, amortised over many ticks) centred on the block.
 * Each cell stores the surface block colour (packed RGB) and the surface Y.
 *
 * The two arrays and the "scan done" flag persist so the map survives chunk
 * unload and shows on re-load.
 */
public class SeismicTVBlockEntity extends BlockEntity {

    /** Map grid resolution. */
    public static final int MAP_RES = 48;
    /** Half-extent scanned around the block, in world blocks. */
    private static final int RANGE = 512;

    // Packed 0xAARRGGBB surface colours, and surface Y, row-major MAP_RES².
    public int[] mapColors = new int[MAP_RES * MAP_RES];
    public int[] mapHeights = new int[MAP_RES * MAP_RES];
    /**
     * The scan row is not saved, so a reloaded entity sweeps again from row 0 while showing the
     * saved map.
     */
    private int mapScanRow = 0;
    private boolean mapScanDone = false;
    private boolean dirty = false;

    public SeismicTVBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEISMIC_TV.get(), pos, state);
    }

    public int[] getMapColors() { return mapColors; }
    public int[] getMapHeights() { return mapHeights; }
    public boolean isMapReady() { return mapScanDone; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SeismicTVBlockEntity be) {
        // Work runs only when this counter is a multiple of 4, so a full 8-pass sweep of the grid
        // takes 8 such passes.
        if (!(level instanceof ServerLevel sl) || sl.m_46467_() % 4 != 0) return;

        // ---- Progressive map scan (a few rows per pass, going round again until the grid is full)
        if (be.mapScanRow < MAP_RES) {
            final int rowsPerTick = 6;
            // Each cell spans 1024 / 48 ≈ 21.33 blocks, so column 0 samples about x − 512 + 10.67
            // and column 47 samples about x + 501.33.
            double step = (RANGE * 2.0) / MAP_RES;
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
            for (int rr = 0; rr < rowsPerTick; rr++) {
                int row = be.mapScanRow + rr;
                if (row >= MAP_RES) break;
                int wz = (int) (pos.m_123343_() - RANGE + (row + 0.5) * step);
                for (int col = 0; col < MAP_RES; col++) {
                    int wx = (int) (pos.m_123341_() - RANGE + (col + 0.5) * step);
                    // Skipped cells keep their previous value, which is 0 in a fresh array; the
                    // rescan check below relies on that zero.
                    if (!sl.m_46805_(mp.m_122178_(wx, sl.m_5736_(), wz))) continue; // not loaded yet — leave as is
                    int surfY = sl.m_6924_(Heightmap.Types.WORLD_SURFACE, wx, wz);
                    be.mapHeights[row * MAP_RES + col] = surfY;
                    // The colour is read one block below the surface height reported by the
                    // heightmap.
                    mp.m_122178_(wx, surfY - 1, wz);
                    int packed = sl.m_8055_(mp).m_284242_(sl, mp).m_284280_(MapColor.Brightness.NORMAL);
                    // The packed value holds red in the low byte and blue in bits 16–23; this
                    // swaps it into 0xFFRRGGBB order.
                    int r = packed & 255, g = (packed >> 8) & 255, b = (packed >> 16) & 255;
                    // Opaque alpha keeps every scanned cell non-zero, even pure black
                    // (0xFF000000), so only unscanned cells read as 0.
                    be.mapColors[row * MAP_RES + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
            be.mapScanRow += rowsPerTick;
            if (be.mapScanRow >= MAP_RES) {
                // cells in chunks that weren't loaded are still blank: scan again
                be.mapScanRow = Arrays.stream(be.mapColors).anyMatch(c -> c == 0) ? 0 : MAP_RES;
                be.mapScanDone = true;
                be.m_6596_(); // persist the finished map
                be.dirty = true; // flush the finished map to clients
            }
        }

        // ---- Send the finished map to clients once a player is nearby
        if (be.dirty && sl.m_45914_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 48)) {
            // The flag is cleared only when a player is within 48 blocks; otherwise the update
            // stays pending.
            be.dirty = false;
            sl.m_7260_(pos, state, state, 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128385_("mapColors", mapColors.clone());
        tag.m_128385_("mapHeights", mapHeights.clone());
        tag.m_128379_("mapDone", mapScanDone);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // An array of the wrong length is ignored and the current one is kept; a missing "mapDone"
        // reads as false.
        if (tag.m_128441_("mapColors")) { int[] m = tag.m_128465_("mapColors"); if (m.length == MAP_RES * MAP_RES) this.mapColors = m; }
        if (tag.m_128441_("mapHeights")) { int[] h = tag.m_128465_("mapHeights"); if (h.length == MAP_RES * MAP_RES) this.mapHeights = h; }
        this.mapScanDone = tag.m_128471_("mapDone");
    }

    /** Client sync — full NBT send for the map payload. */
    @Override public CompoundTag m_5995_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }
    @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
}
