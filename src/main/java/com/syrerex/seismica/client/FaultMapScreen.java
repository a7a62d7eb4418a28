/*
 * Draws a 256-pixel square map centred on the block at pos, reading the FaultMapBlockEntity at
 * that position every frame. World points map to the screen by subtracting the block centre and
 * multiplying by size/(2*range), so range blocks in each direction fill half the square. Layers
 * are painted in order, so each covers the ones before it: frame, terrain, quarter grid, faults,
 * station marks, centre cross, player marker, range and hazard labels, legend, then the hover
 * label. Without a FaultMapBlockEntity at pos, only the title and an offline message are drawn.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.block.FaultMapBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Map view of the region's terrain, fault lines, marked station positions
 * and the local hazard level.
 */
public class FaultMapScreen extends Screen {

    /**
     * Used both to look up the block entity and as the map's centre in world coordinates.
     */
    private final BlockPos pos;

    public FaultMapScreen(BlockPos pos) {
        super(Component.m_237115_("screen.seismica.fault_map"));
        this.pos = pos;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        Minecraft mc = Minecraft.m_91087_();
        int size = 256;                       // drawn square map, scaled up from a low-res bake
        int x0 = (this.f_96543_ - size) / 2;
        int y0 = (this.f_96544_ - size) / 2;
        int cx = x0 + size / 2;
        int cy = y0 + size / 2;

        // border frame
        g.m_280509_(x0 - 3, y0 - 3, x0 + size + 3, y0 + size + 3, 0xFF2A2118);
        g.m_280509_(x0, y0, x0 + size, y0 + size, 0xF00A0906);

        // Defaults used when no block entity is found; in that case only advanced matters, because
        // drawing returns before range is used.
        boolean advanced = false;
        int range = 1200;
        FaultMapBlockEntity be = null;
        if (mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof FaultMapBlockEntity b) {
            be = b;
            advanced = b.isAdvanced();
            range = b.range();
        }
        Component titleC = Component.m_237115_(advanced
                ? "block.seismica.advanced_fault_map" : "block.seismica.fault_map");
        g.m_280653_(this.f_96547_, titleC, cx, y0 - 14, 0xFFE0B060);

        if (be == null) {
            g.m_280653_(this.f_96547_, Component.m_237115_("screen.seismica.fault_map.offline"),
                    cx, cy, 0xFF667080);
            return;
        }

        // Example: range 1200 gives 256/2400, about 0.107 pixels per block, so a point 600 blocks
        // east lands 64 pixels right of centre.
        double scale = size / (2.0 * range);

        // terrain relief — baked 128x128 colour raster, painted as 2x2 blocks with run-length
        // fills so a flat row costs a few fills instead of one fill per cell
        drawTerrain(g, be, x0, y0, size);
        // grid lines at each quarter of the map
        for (int i = 1; i < 4; i++) {
            // For size 256 the lines fall at 64, 128 and 192 pixels from the edge.
            int gx = x0 + (size * i) / 4;
            int gy = y0 + (size * i) / 4;
            g.m_280509_(gx, y0, gx + 1, y0 + size, 0x33FFE0A0);
            g.m_280509_(x0, gy, x0 + size, gy + 1, 0x33FFE0A0);
        }

        // fault lines (world coords → map)
        List<FaultMapBlockEntity.FaultLine> faults = be.getFaultLines();
        for (FaultMapBlockEntity.FaultLine f : faults) {
            // Measuring from the block centre (+0.5) keeps faults aligned with the centre cross
            // drawn at cx, cy.
            int ax = cx + (int) ((f.x1() - (pos.m_123341_() + 0.5)) * scale);
            int ay = cy + (int) ((f.z1() - (pos.m_123343_() + 0.5)) * scale);
            int bx = cx + (int) ((f.x2() - (pos.m_123341_() + 0.5)) * scale);
            int by = cy + (int) ((f.z2() - (pos.m_123343_() + 0.5)) * scale);
            // A wide dark pass (7 px) comes first, then a 3 px bright pass on top, giving an
            // outlined line. Faults that leave the map are not skipped, because fillClipped trims
            // every stamp to the square.
            drawThickLine(g, ax, ay, bx, by, 0xFF400808, 3, x0, y0, size);
            drawThickLine(g, ax, ay, bx, by, 0xFFFF3828, 1, x0, y0, size);
        }

        // station marks
        String hoverName = null;
        int hlx = 0, hly = 0;
        for (FaultMapBlockEntity.StationMark m : be.getStationMarks()) {
            int mx = cx + (int) ((m.x() - (pos.m_123341_() + 0.5)) * scale);
            int my = cy + (int) ((m.z() - (pos.m_123343_() + 0.5)) * scale);
            // Marks outside the square are skipped entirely rather than clipped.
            if (mx < x0 || mx > x0 + size || my < y0 || my > y0 + size) continue;
            g.m_280509_(mx - 2, my - 2, mx + 3, my + 3, 0xFF200000);
            g.m_280509_(mx - 2, my - 2, mx + 2, my + 2, 0xFFFF2418);
            g.m_280509_(mx - 1, my - 1, mx + 1, my + 1, 0xFFFF8070);
            // The hit box is 7 by 7 pixels around the mark; if several marks lie under the cursor,
            // the last one in list order wins.
            if (mouseX >= mx - 3 && mouseX <= mx + 3 && mouseY >= my - 3 && mouseY <= my + 3) {
                // Null or blank names fall back to the translated unnamed-station label.
                hoverName = (m.name() == null || m.name().isBlank())
                        ? Component.m_237115_("screen.seismica.station.unnamed").getString()
                        : m.name();
                // The label is placed 5 pixels right of the mark and 4 pixels above it.
                hlx = mx + 5;
                hly = my - 4;
            }
        }

        // central station: the fault map itself
        g.m_280509_(cx - 1, cy - 5, cx + 2, cy + 6, 0xFF60D0FF);
        g.m_280509_(cx - 5, cy - 1, cx + 6, cy + 2, 0xFF60D0FF);

        // player position + facing
        if (mc.f_91074_ != null) {
            int px = cx + (int) ((mc.f_91074_.m_20185_() - (pos.m_123341_() + 0.5)) * scale);
            int py = cy + (int) ((mc.f_91074_.m_20189_() - (pos.m_123343_() + 0.5)) * scale);
            if (px >= x0 && px <= x0 + size && py >= y0 && py <= y0 + size) {
                g.m_280509_(px - 2, py - 2, px + 3, py + 3, 0xFF101010);
                g.m_280509_(px - 1, py - 1, px + 2, py + 2, 0xFFFFFFFF);
                RadarScreen.drawFacingArrow(g, px, py, mc.f_91074_.m_146908_());
            }
        }

        // range label + hazard read
        Component rangeC = Component.m_237110_("screen.seismica.fault_map.range", range);
        int rw = this.f_96547_.m_92852_(rangeC);
        // The label's width is measured first so it can be right-aligned 4 pixels inside the map
        // edge.
        int rx = x0 + size - rw - 4;
        int ry = y0 + 4;
        g.m_280509_(rx - 3, ry - 2, rx + rw + 3, ry + 10, 0xC0101418);
        g.m_280430_(this.f_96547_, rangeC, rx, ry, 0xFF7CE0FF);

        int hz = be.hazardLevel();
        // cols and hkeys are parallel arrays indexed by hazardLevel(), so it must be 0 to 4; any
        // other value throws ArrayIndexOutOfBoundsException.
        int[] cols = {0xFF7CFC7C, 0xFFC8E060, 0xFFFFD040, 0xFFFF8030, 0xFFFF3828};
        String[] hkeys = {"very_low", "low", "medium", "high", "very_high"};
        Component hzLabel = Component.m_237115_("screen.seismica.fault_map.hazard").m_130946_(": ")
                .m_7220_(Component.m_237115_("screen.seismica.fault_map.hazard." + hkeys[hz]));
        int hw = this.f_96547_.m_92852_(hzLabel);
        int hx = x0 + 4;
        int hy = y0 + 4;
        g.m_280509_(hx - 3, hy - 2, hx + hw + 3, hy + 10, 0xC0101418);
        g.m_280430_(this.f_96547_, hzLabel, hx, hy, cols[hz]);

        // legend
        int ly = y0 + size + 6;
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.seismica.fault_map.legend_fault"), x0, ly, 0xFFFF6050);
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.seismica.fault_map.legend_station"), x0 + 80, ly, 0xFFFF6050);
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.seismica.fault_map.legend_you"), x0, ly + 11, 0xFFFFFFFF);

        // Drawn last so the hover label sits above every other layer.
        if (hoverName != null) {
            int w = this.f_96547_.m_92895_(hoverName);
            g.m_280509_(hlx - 3, hly - 3, hlx + w + 3, hly + 10, 0xE0100000);
            g.m_280509_(hlx - 3, hly - 3, hlx + w + 3, hly - 2, 0xFFFF3020);
            g.m_280488_(this.f_96547_, hoverName, hlx, hly, 0xFFFFE0E0);
        }
    }

    /** 2px blocks, horizontal runs merged into one fill — same colour adjacent blocks
     *  become a single rectangle, so flat terrain is near-free to draw. */
    private void drawTerrain(GuiGraphics g, FaultMapBlockEntity be, int x0, int y0, int size) {
        // Row and column edges come from scaled integer division, so neighbouring cells share
        // edges with no gaps even when size is not a multiple of res.
        final int res = FaultMapBlockEntity.MAP_RES;
        int[] map = be.getMapColors();
        for (int row = 0; row < res; row++) {
            int py0 = y0 + (row * size) / res;
            int py1 = y0 + ((row + 1) * size) / res;
            int rowBase = row * res;
            int runStart = -1;
            int runColor = 0;
            for (int col = 0; col < res; col++) {
                // A colour value of 0 counts as empty: it is never painted and it ends any open
                // run.
                int packed = map[rowBase + col];
                if (runStart < 0) {
                    if (packed != 0) { runStart = col; runColor = packed; }
                } else if (packed != runColor) {
                    g.m_280509_(x0 + (runStart * size) / res, py0, x0 + (col * size) / res, py1, runColor);
                    runStart = packed == 0 ? -1 : col;
                    runColor = packed;
                }
            }
            // A run still open at the row end is flushed out to the right edge, x0 + size.
            if (runStart >= 0) {
                g.m_280509_(x0 + (runStart * size) / res, py0, x0 + size, py1, runColor);
            }
        }
    }

    /**
     * Stamps squares of side 2*halfWidth+1 along the segment, about halfWidth pixels apart so
     * neighbouring squares overlap into a solid line.
     */
    private void drawThickLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color, int halfWidth,
                               int clipX, int clipY, int clipSize) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        double len = Math.sqrt((double) dx * dx + (double) dy * dy);
        int w = halfWidth * 2 + 1;
        // Segments shorter than one pixel become a single square, so no step count is derived from
        // a near-zero length.
        if (len < 1) {
            fillClipped(g, x1 - halfWidth, y1 - halfWidth, x1 - halfWidth + w, y1 - halfWidth + w, color, clipX, clipY, clipSize);
            return;
        }
        // Example: length 30 with halfWidth 3 gives 10 steps, which is 11 stamps counting both
        // endpoints.
        int steps = Math.max(1, (int) (len / Math.max(1, halfWidth)));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            int px = (int) Math.round(x1 + dx * t);
            int py = (int) Math.round(y1 + dy * t);
            fillClipped(g, px - halfWidth, py - halfWidth, px - halfWidth + w, py - halfWidth + w, color, clipX, clipY, clipSize);
        }
    }

    private void fillClipped(GuiGraphics g, int ax, int ay, int bx, int by, int color,
                             int clipX, int clipY, int clipSize) {
        // Intersects the rectangle with the clip square; an empty intersection draws nothing, so
        // parts of a line far outside the map cost no draw calls.
        int nx0 = Math.max(ax, clipX);
        int ny0 = Math.max(ay, clipY);
        int nx1 = Math.min(bx, clipX + clipSize);
        int ny1 = Math.min(by, clipY + clipSize);
        if (nx1 > nx0 && ny1 > ny0) g.m_280509_(nx0, ny0, nx1, ny1, color);
    }
}
