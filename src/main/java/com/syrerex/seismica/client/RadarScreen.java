/*
 * Draws a top-down radar map for the radar block entity at a fixed block position, reading its
 * range, terrain colors, contacts and station marks again on every frame. Rendering goes in a set
 * order: terrain backdrop, grid, rings, sweep, player arrow, contact footprints and wavefronts,
 * station dots, then the legends, contact list, info card, model menu and the hover label, so
 * later layers cover earlier ones. Scrolling changes the shared zoom, which sets both the map
 * scale and the backdrop sampling. Clicks on an advanced radar open the model popup and send the
 * chosen model to the server, using the same button and popup geometry that the render pass draws.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.block.SeismicRadarBlockEntity;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.network.C2SSetRadarModel;
import com.syrerex.seismica.network.ModNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Top-down radar display: range rings, live contacts with expanding P/S wavefronts
 * and network station marks.
 *
 * An Advanced Radar additionally draws an EMMI intensity footprint for each contact,
 * colors station dots by their felt intensity, and shows an intensity legend, an
 * info card for the strongest event and the AI model selector.
 */
public class RadarScreen extends Screen {

    /**
     * Radar block to look up in the client world on every frame and click; the screen keeps no
     * copy of its data.
     */
    private final BlockPos pos;
    /**
     * Multiplies the pixels-per-block scale and the backdrop sampling; the scroll handler keeps it
     * in 0.5..8.0.
     */
    private double zoom = 1.0; // map scale; scroll-adjustable

    /**
     * Set by a click on the AI button and cleared by the next left click on an advanced radar,
     * wherever it lands; the render pass reads it to draw the popup and to highlight the button.
     */
    private boolean modelMenuOpen = false;
    /**
     * Button width and height are fixed; the position is rewritten each frame from the map corner,
     * while the click handler works out the same position again itself.
     */
    private int aiBtnX, aiBtnY, aiBtnW = 34, aiBtnH = 14;

    public RadarScreen(BlockPos pos) {
        super(Component.m_237115_("screen.seismica.radar"));
        this.pos = pos;
    }

    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        Minecraft mc = Minecraft.m_91087_();
        // Only left clicks on an advanced radar that is still present reach the custom handling;
        // all other clicks go to the default screen handling.
        if (button == 0 && mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof SeismicRadarBlockEntity be && be.isAdvanced()) {
            // Map size and corner must match the values in the render method, or clicks land off
            // the drawn button.
            int size = 220;
            int x0 = (f_96543_ - size) / 2, y0 = (f_96544_ - size) / 2;
            // AI button sits in bottom-right of the map.
            int bx = x0 + size - aiBtnW - 4;
            int by = y0 + size - aiBtnH - 4;
            if (modelMenuOpen) {
                // Model selection menu pops up above the AI button.
                int mw = 150, mh = 66;
                // Popup is right-aligned with the button and sits 3 px above it; these offsets and
                // the row bands below must match the popup drawing code.
                int mx2 = bx + aiBtnW - mw;
                int my2 = by - mh - 3;
                if (mx >= mx2 + 5 && mx <= mx2 + mw - 5) {
                    // Row bands 18..34 and 40..56 relative to the popup top select the basic
                    // (false) and pro (true) model; the popup closes right after sending.
                    if (my >= my2 + 18 && my <= my2 + 34) {
                        ModNetwork.toServer(new C2SSetRadarModel(pos, false));
                        modelMenuOpen = false;
                        return true;
                    }
                    if (my >= my2 + 40 && my <= my2 + 56) {
                        ModNetwork.toServer(new C2SSetRadarModel(pos, true));
                        modelMenuOpen = false;
                        return true;
                    }
                }
                // Any other left click while the popup is open just closes it and is consumed, so
                // it never reaches the default handler.
                modelMenuOpen = false;
                return true;
            }
            if (mx >= bx && mx <= bx + aiBtnW && my >= by && my <= by + aiBtnH) {
                modelMenuOpen = true;
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    public boolean m_6050_(double mx, double my, double delta) {
        // Each scroll step zooms by 15 percent, clamped to 0.5..8.0; for example zoom 1.0 scrolled
        // up twice gives about 1.32, and down from 0.55 clamps at 0.5.
        double factor = delta > 0 ? 1.15 : 1.0 / 1.15;
        zoom = Mth.m_14008_(zoom * factor, 0.5, 8.0);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background first, then the default widget pass, then all radar drawing on top.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        Minecraft mc = Minecraft.m_91087_();
        int size = 220;
        int x0 = (f_96543_ - size) / 2;
        int y0 = (f_96544_ - size) / 2;
        int cx = x0 + size / 2;
        int cy = y0 + size / 2;

        // Frame
        g.m_280509_(x0 - 3, y0 - 3, x0 + size + 3, y0 + size + 3, 0xFF203028);
        g.m_280509_(x0, y0, x0 + size, y0 + size, 0xF0040A06);
        g.m_280653_(f_96547_, f_96539_, cx, y0 - 15, 0xFF54E074);

        // With no world, or with no radar block entity at the position (for example after the
        // block is broken), only an offline message is drawn.
        if (mc.f_91073_ == null || !(mc.f_91073_.m_7702_(pos) instanceof SeismicRadarBlockEntity be)) {
            g.m_280653_(f_96547_, Component.m_237115_("screen.seismica.radar.offline"), cx, cy, 0xFF667080);
            return;
        }

        int range = be.range();
        // Pixels per world block: the full range fits into the half-size minus a 6 px margin (104
        // px), times zoom; for example range 208 at zoom 2 gives 104 / 208 * 2 = 1.0 px per block.
        double scale = ((double) (size / 2 - 6)) / range * zoom;
        long now = mc.f_91073_.m_46467_();
        // Game time folded into an 80-tick cycle, used as the sweep phase; for example tick 1020
        // gives 60 / 80 = 0.75.
        double frac = ((now % 80L)) / 80.0;

        // 0. Terrain backdrop from the block entity's cached map colors. Runs under everything else.
        drawMapBackdrop(g, mc, be, x0, y0, size, scale);

        // 1. 3x3 grid lines.
        for (int i = 1; i < 3; i++) {
            int gx = x0 + size * i / 3;
            int gy = y0 + size * i / 3;
            g.m_280509_(gx, y0, gx + 1, y0 + size, 0x660E2416);
            g.m_280509_(x0, gy, x0 + size, gy + 1, 0x660E2416);
        }

        // 2. Range rings at one third, two thirds and full range.
        drawRing(g, cx, cy, (int) (range * scale / 3.0), 0xFF12331E);
        drawRing(g, cx, cy, (int) (range * scale * 2.0 / 3.0), 0xFF12331E);
        drawRing(g, cx, cy, (int) (range * scale), 0xFF184A28);

        // Center crosshair marking the radar itself.
        int gCol = 0xFF3CC85A;
        g.m_280509_(cx - 1, cy - 6, cx + 1, cy + 6, gCol);
        g.m_280509_(cx - 6, cy - 1, cx + 6, cy + 1, gCol);

        // 3. Rotating sweep line.
        double sweepA = frac * Math.PI * 2;
        // Angle is measured clockwise from straight up: frac 0.25 points right and 0.75 points
        // left, since screen y grows downward.
        int sxE = cx + (int) (Math.sin(sweepA) * (size / 2 - 6));
        int syE = cy - (int) (Math.cos(sweepA) * (size / 2 - 6));
        int sweepLen = Math.max(1, size / 2 - 6);
        for (int i = 0; i <= sweepLen; i++) { // dot by dot from the centre to the end point
            // Integer interpolation along the line, one pixel per step, so the line has sweepLen +
            // 1 dots.
            int lx = cx + (sxE - cx) * i / sweepLen, ly = cy + (syE - cy) * i / sweepLen;
            g.m_280509_(lx, ly, lx + 1, ly + 1, 0x2234C850);
        }

        // 3b. Player position + facing arrow, clamped to the map edge.
        if (mc.f_91074_ != null) {
            // Offsets are measured from the centre of the radar block, with world x on screen x
            // and world z on screen y (south is down).
            double pdx = (mc.f_91074_.m_20185_() - (pos.m_123341_() + 0.5)) * scale;
            double pdz = (mc.f_91074_.m_20189_() - (pos.m_123343_() + 0.5)) * scale;
            double mag = Math.hypot(pdx, pdz);
            double lim = size / 2.0 - 8.0;
            // Keeps the direction and pulls the dot back to 8 px inside the map edge; for example
            // 312 px east becomes 102 px east.
            if (mag > lim) { pdx = pdx / mag * lim; pdz = pdz / mag * lim; }
            int px = cx + (int) pdx;
            int py = cy + (int) pdz;
            g.m_280509_(px - 1, py - 1, px + 2, py + 2, 0xFFFFFFFF);

            // Simple arrow from player dot pointing in the yaw direction.
            drawFacingArrow(g, px, py, mc.f_91074_.m_146908_());
        }

        List<SeismicRadarBlockEntity.Contact> contacts = be.getContacts();
        boolean advanced = be.isAdvanced();

        // 4. Each active contact: flood-filled EMMI footprint + expanding waves.
        for (SeismicRadarBlockEntity.Contact c : contacts) {
            // Finished contacts are skipped here, but the list further down still shows them.
            if (c.finished()) continue; // ended events vanish from the map
            double dx = (c.x() - (pos.m_123341_() + 0.5)) * scale;
            double dz = (c.z() - (pos.m_123343_() + 0.5)) * scale;
            int bx = cx + (int) dx;
            int by = cy + (int) dz;
            // Contacts whose epicentre falls outside the square are skipped whole, including their
            // waves, even when those waves would reach into the map.
            if (bx < x0 || bx > x0 + size || by < y0 || by > y0 + size) continue;

            // Advanced Radar: flood-fill the epicentral footprint as an EMMI heatmap.
            if (advanced) {
                // Drawn before the waves and the marker so that those stay visible over the
                // heatmap.
                drawIntensityFootprint(g, bx, by, c.estMag(), c.estDepth(), scale, x0, y0, size);
            }

            // P/S wavefront radius in world blocks, convert to screen pixels via scale.
            double age = now - c.startAt();
            // Time for each phase to rise from the estimated depth to the surface; the S delay
            // also grows by 1.6 per unit of depth on top of depth / VS.
            double pOut = c.estDepth() / SeismicMath.VP;
            double sOut = c.estDepth() / SeismicMath.VS + c.estDepth() * 1.6;

            // Progress bars until the S wave breaks out.
            if (age < sOut) {
                int bw = 34, bh = 3;
                int bx0 = bx - bw / 2;
                // Max(1, ...) keeps a zero-depth contact from dividing by zero; the bars fill from
                // 0 to 1 as age nears each breakout time.
                double pFrac = Mth.m_14008_(age / Math.max(1, pOut), 0.0, 1.0);
                double sFrac = Mth.m_14008_(age / Math.max(1, sOut), 0.0, 1.0);

                // S-wave bar (top)
                int sy = by + 8;
                g.m_280509_(bx0 - 1, sy - 1, bx0 + bw + 1, sy + bh + 1, 0xC0101418);
                g.m_280509_(bx0, sy, bx0 + (int) (bw * sFrac), sy + bh, 0xFFFF4030);

                // P-wave bar (below)
                int py = by + 14;
                g.m_280509_(bx0 - 1, py - 1, bx0 + bw + 1, py + bh + 1, 0xC0101418);
                g.m_280509_(bx0, py, bx0 + (int) (bw * pFrac), py + bh, 0xFF60D0FF);
            }

            // After breakout each front grows at its wave speed, converted to pixels by scale;
            // before breakout the radius is 0.
            int pR = (int) (Math.max(0, age - pOut) * SeismicMath.VP * scale);
            int sR = (int) (Math.max(0, age - sOut) * SeismicMath.VS * scale);
            // Fronts stop growing at 1.5 times the magnitude's maximum range, the same radius the
            // intensity footprint uses.
            int maxR = (int) (SeismicMath.maxRange(c.estMag()) * 1.5 * scale);
            int pClamp = Math.min(pR, maxR);
            int sClamp = Math.min(sR, maxR);

            // Translucent band between the S and P fronts, with a solid blue P edge.
            if (age >= pOut && pClamp > 1) fillWaveBand(g, bx, by, sClamp, pClamp, x0, y0, size);
            if (age >= pOut && pClamp > 0) drawRing(g, bx, by, pClamp, 0xFF60D0FF);
            // S wave ring (red).
            if (age >= sOut && sClamp > 0) drawRing(g, bx, by, sClamp, 0xFFFF4030);

            // Epicenter marker — blinks every 5 game ticks.
            boolean pulse = (now / 5L) % 2L == 0L;
            // Marker and label color come from the estimated magnitude: 6.5 and above, 5.0 to
            // below 6.5, or lower.
            int col = c.estMag() >= 6.5f ? 0xFFFF5030 : (c.estMag() >= 5.0f ? 0xFFFFC030 : 0xFFFFF060);
            int r = pulse ? 3 : 2;
            g.m_280509_(bx - r, by - r, bx + r, by + r, col);

            String label = String.format("M%.1f", c.estMag());
            g.m_280137_(f_96547_, label, bx, by - 14, col);
        }

        // 5. Network station marks.
        // Names are shown only when the mouse hovers over a dot.
        String hoverName = null;
        int hoverX = 0, hoverY = 0;
        for (SeismicRadarBlockEntity.StationMark st : be.getStationMarks()) {
            // Station marks hold block coordinates, so 0.5 is added to place the dot at the block
            // centre, the same way as the radar origin.
            double sdx = ((st.x() + 0.5) - (pos.m_123341_() + 0.5)) * scale;
            double sdz = ((st.z() + 0.5) - (pos.m_123343_() + 0.5)) * scale;
            int mx = cx + (int) sdx;
            int my = cy + (int) sdz;
            if (mx < x0 || mx > x0 + size || my < y0 || my > y0 + size) continue;
            int dot, glow;
            if (advanced) {
                int rgb = stationColor(st.feltMmi());
                dot = rgb | 0xFF000000;
                // Glow keeps the dot's RGB with a lower alpha and is drawn 1 px larger behind the
                // dot.
                glow = (dot & 0xFFFFFF) | 0x55000000;
            } else {
                dot = 0xFFFF2418;
                glow = 0x55FF3020;
            }
            g.m_280509_(mx - 3, my - 3, mx + 3, my + 3, glow);
            g.m_280509_(mx - 2, my - 2, mx + 2, my + 2, dot);
            // Hover box is 4 px around the dot; if several dots overlap the cursor, the last one
            // in the list wins because each match overwrites the earlier one.
            if (mouseX >= mx - 4 && mouseX <= mx + 4 && mouseY >= my - 4 && mouseY <= my + 4) {
                String n = st.name();
                hoverName = (n == null || n.isEmpty())
                        ? Component.m_237115_("screen.seismica.station.unnamed").getString()
                        : n;
                hoverX = mx;
                hoverY = my;
            }
        }

        // 6. Legend + scale ruler.
        int ly = y0 + size + 6;
        g.m_280430_(f_96547_, Component.m_237115_("screen.seismica.radar.legend_p"), x0, ly, 0xFF60C0FF);
        g.m_280430_(f_96547_, Component.m_237115_("screen.seismica.radar.legend_s"), x0 + 70, ly, 0xFFFF6050);
        // Range label shows the world distance to the map edge at the current zoom; for example
        // range 100 at zoom 2 shows 50.
        int shownRange = (int) Math.round(range / zoom);
        g.m_280430_(f_96547_, Component.m_237110_("screen.seismica.radar.range", shownRange), x0 + 140, ly, 0xFF9AA4B0);
        if (Math.abs(zoom - 1.0) > 0.01) {
            g.m_280488_(f_96547_, String.format("%.1fx", zoom), x0 + size - 24, y0 + 4, 0xFF54E074);
        }

        // Legend for network dots.
        g.m_280430_(f_96547_, Component.m_237115_("screen.seismica.radar.legend_station"), x0, ly + 11, 0xFFFF6050);

        // 7. Contact list on the right (caps at map height / 26px per row).
        // Ended contacts keep an entry in the list (dimmed, with an "ended" label) so the
        // player still sees historical location/mag after the map marker clears.
        if (!contacts.isEmpty()) {
            int listX = x0 + size + 8;
            int rowH = 26;
            // At most size / rowH = 220 / 26 = 8 rows, taken in list order from the first contact.
            int maxRows = Math.min(contacts.size(), Math.max(1, size / rowH));
            int listW = advanced ? 150 : 128;
            g.m_280509_(listX - 2, y0 - 2, listX + listW + 2, y0 + maxRows * rowH + 2, 0xF00A0E12);
            for (int i = 0; i < maxRows; i++) {
                SeismicRadarBlockEntity.Contact c = contacts.get(i);
                int ry = y0 + i * rowH;
                boolean done = c.finished();
                g.m_280509_(listX, ry, listX + listW, ry + rowH - 2,
                        done ? 0xFF0C1014 : ((i & 1) == 0 ? 0xFF141A20 : 0xFF10161C));
                int textX = listX + 6;
                // Advanced Radar adds an EMMI badge on the left for impact insight.
                if (advanced) {
                    // Intensity is taken at the estimated depth (at least 1) as distance, that is,
                    // directly above the source.
                    double mmi = SeismicMath.mmi(c.estMag(), Math.max(1.0, c.estDepth()));
                    int band = intensityColor(mmi) | 0xFF000000;
                    g.m_280509_(listX, ry, listX + 22, ry + rowH - 2, band);
                    String roman = SeismicMath.mmiRoman(mmi);
                    g.m_280137_(f_96547_, roman, listX + 11, ry + 3, 0xFF101010);
                    g.m_280137_(f_96547_, Math.round(c.estDepth()) + "m", listX + 11, ry + 13, 0xFF202428);
                    textX = listX + 26;
                }
                g.m_280488_(f_96547_, "M" + String.format("%.1f", c.estMag()),
                        textX, ry + 3, done ? 0xFFA08840 : 0xFFFFD060);
                g.m_280488_(f_96547_, (int) Math.round(c.x()) + ", " + (int) Math.round(c.z()),
                        textX, ry + 13, done ? 0xFF5C6670 : 0xFF9AA4B0);
                // Right side: elapsed time for active events, "ended" label for finished ones.
                String age;
                if (done) {
                    age = Component.m_237115_("screen.seismica.radar.list_ended").getString();
                } else {
                    // Game ticks divided by 20 give seconds; from 60 s on, whole minutes are
                    // shown, so 150 s reads "2m".
                    long ageS = Math.max(0L, (now - c.startAt()) / 20L);
                    age = ageS < 60L ? ageS + "s" : (ageS / 60L) + "m";
                }
                g.m_280488_(f_96547_, age,
                        listX + listW - 4 - f_96547_.m_92895_(age), ry + 13,
                        done ? 0xFF4C5660 : 0xFF6C7884);
            }
        }

        // 8. EMMI intensity legend (Advanced Radar only). Vertical Roman numeral stack on left edge.
        if (advanced) {
            // Each level is a value inside the matching intensityColor band, so every swatch shows
            // one band; 1.0 falls in the 0.5..1.5 band.
            String[] roman = {"XII","XI","X","IX","VIII","VII","VI","V","IV","III","II","I"};
            double[] level = {11.5,10.5,9.5,8.5,7.5,6.5,5.5,4.5,3.5,2.5,1.5,1.0};
            int lx = x0 - 34;
            int lyStart = y0 + 4;
            for (int i = 0; i < roman.length; i++) {
                int ry = lyStart + i * 12;
                int col = intensityColor(level[i]) | 0xFF000000;
                g.m_280509_(lx, ry, lx + 10, ry + 10, col);
                g.m_280509_(lx - 1, ry - 1, lx + 11, ry, 0xFF202830);
                g.m_280488_(f_96547_, roman[i], lx + 14, ry + 1, 0xFFC8D2DC);
            }
        }

        // 9. Max-impact event info box (top-left). Advanced Radar only.
        if (advanced && !contacts.isEmpty()) {
            // Pick highest estMag contact that hasn't ended yet.
            SeismicRadarBlockEntity.Contact top = null;
            // Strictest comparison keeps the first contact when magnitudes tie; if every contact
            // has finished, no card is drawn.
            for (SeismicRadarBlockEntity.Contact c : contacts) {
                if (c.finished()) continue;
                if (top == null || c.estMag() > top.estMag()) top = c;
            }
            if (top != null) {
                // Horizontal distance in blocks from the radar block centre to the epicentre.
                double hdist = Math.hypot(top.x() - (pos.m_123341_() + 0.5),
                                          top.z() - (pos.m_123343_() + 0.5));
                double localMmi = SeismicMath.mmi(top.estMag(), Math.max(1.0, top.estDepth()));
                String roman = SeismicMath.mmiRoman(localMmi);
                // Info card sized to comfortably fit 5 text rows (mag / depth / dist / xz / age).
                int pw = 132, phh = 62;
                int px0 = x0 + 4, py0 = y0 + 4;
                g.m_280509_(px0, py0, px0 + pw, py0 + phh, 0xD8080C10);
                g.m_280509_(px0, py0, px0 + pw, py0 + 1, 0xFF3C4C5C);
                g.m_280509_(px0, py0 + phh - 1, px0 + pw, py0 + phh, 0xFF3C4C5C);
                g.m_280509_(px0, py0, px0 + 1, py0 + phh, 0xFF3C4C5C);
                g.m_280509_(px0 + pw - 1, py0, px0 + pw, py0 + phh, 0xFF3C4C5C);
                // EMMI badge
                int badge = intensityColor(localMmi) | 0xFF000000;
                g.m_280509_(px0 + 4, py0 + 4, px0 + 34, py0 + 34, badge);
                g.m_280488_(f_96547_, roman, px0 + 19 - (f_96547_.m_92895_(roman) / 2), py0 + 14, 0xFF101010);
                // Label under the badge
                g.m_280653_(f_96547_,
                        Component.m_237115_("screen.seismica.radar.info_mmi"),
                        px0 + 19, py0 + 36, 0xFF8C98A4);
                // Body rows
                int tx = px0 + 38, ty = py0 + 5;
                g.m_280430_(f_96547_, Component.m_237110_("screen.seismica.radar.info_mag",
                        String.format("%.1f", top.estMag())), tx, ty, 0xFFFFD060);
                g.m_280430_(f_96547_, Component.m_237110_("screen.seismica.radar.info_depth",
                        Math.round(top.estDepth())), tx, ty + 11, 0xFFC8D2DC);
                g.m_280430_(f_96547_, Component.m_237110_("screen.seismica.radar.info_dist",
                        (int) Math.round(hdist)), tx, ty + 22, 0xFFC8D2DC);
                g.m_280430_(f_96547_, Component.m_237110_("screen.seismica.radar.info_pos",
                        (int) Math.round(top.x()), (int) Math.round(top.z())), tx, ty + 33, 0xFF90A0B0);
                // Elapsed seconds since the contact started, at 20 ticks per second.
                long ageSec = Math.max(0L, (now - top.startAt()) / 20L);
                g.m_280430_(f_96547_, Component.m_237110_("screen.seismica.radar.info_age",
                        ageSec), tx, ty + 44, 0xFF7C8894);
            }
        }

        // 10. AI model button + selection popup (Advanced Radar only).
        if (advanced) {
            // Stored so the button position follows the map when the window size changes.
            aiBtnX = x0 + size - aiBtnW - 4;
            aiBtnY = y0 + size - aiBtnH - 4;
            boolean pro = be.isProModel();
            int btnCol = modelMenuOpen ? 0xFF203040 : 0xFF141C24;
            g.m_280509_(aiBtnX, aiBtnY, aiBtnX + aiBtnW, aiBtnY + aiBtnH, btnCol);
            g.m_280509_(aiBtnX, aiBtnY, aiBtnX + aiBtnW, aiBtnY + 1, 0xFF3C6C8C);
            g.m_280509_(aiBtnX, aiBtnY + aiBtnH - 1, aiBtnX + aiBtnW, aiBtnY + aiBtnH, 0xFF3C6C8C);
            g.m_280509_(aiBtnX, aiBtnY, aiBtnX + 1, aiBtnY + aiBtnH, 0xFF3C6C8C);
            g.m_280509_(aiBtnX + aiBtnW - 1, aiBtnY, aiBtnX + aiBtnW, aiBtnY + aiBtnH, 0xFF3C6C8C);
            g.m_280137_(f_96547_, "AI", aiBtnX + aiBtnW / 2, aiBtnY + 3,
                    pro ? 0xFF60E890 : 0xFF9AA4B0);

            if (modelMenuOpen) {
                int mw = 150, mh = 66;
                // Same placement and row bands as the click handler; changing one without the
                // other breaks selection.
                int mx2 = aiBtnX + aiBtnW - mw;
                int my2 = aiBtnY - mh - 3;
                g.m_280509_(mx2, my2, mx2 + mw, my2 + mh, 0xF0080C10);
                g.m_280509_(mx2, my2, mx2 + mw, my2 + 1, 0xFF3C6C8C);
                g.m_280509_(mx2, my2 + mh - 1, mx2 + mw, my2 + mh, 0xFF3C6C8C);
                g.m_280509_(mx2, my2, mx2 + 1, my2 + mh, 0xFF3C6C8C);
                g.m_280509_(mx2 + mw - 1, my2, mx2 + mw, my2 + mh, 0xFF3C6C8C);
                g.m_280430_(f_96547_, Component.m_237115_("screen.seismica.radar.model_title"),
                        mx2 + 6, my2 + 5, 0xFF60C0FF);

                // Basic row
                boolean bSel = !pro;
                g.m_280509_(mx2 + 5, my2 + 18, mx2 + mw - 5, my2 + 34, bSel ? 0xFF1E3A28 : 0xFF141C24);
                g.m_280430_(f_96547_, Component.m_237115_("screen.seismica.radar.model_basic"),
                        mx2 + 9, my2 + 21, bSel ? 0xFF7CE0A0 : 0xFFC8D2DC);
                g.m_280430_(f_96547_, Component.m_237115_("screen.seismica.radar.model_basic_desc"),
                        mx2 + 9, my2 + 30, 0xFF78848E);
                g.m_280488_(f_96547_, "1◆", mx2 + mw - 22, my2 + 25, 0xFF6CD8E8);
                // Pro row
                boolean pSel = pro;
                g.m_280509_(mx2 + 5, my2 + 40, mx2 + mw - 5, my2 + 56, pSel ? 0xFF1E3A28 : 0xFF141C24);
                g.m_280430_(f_96547_, Component.m_237115_("screen.seismica.radar.model_pro"),
                        mx2 + 9, my2 + 43, pSel ? 0xFF7CE0A0 : 0xFFC8D2DC);
                g.m_280430_(f_96547_, Component.m_237115_("screen.seismica.radar.model_pro_desc"),
                        mx2 + 9, my2 + 52, 0xFF78848E);
                g.m_280488_(f_96547_, "5◆", mx2 + mw - 22, my2 + 47, 0xFF6CD8E8);
            }
        }

        // Hover name label on top of map content so it isn't clipped.
        if (hoverName != null) {
            int w = f_96547_.m_92895_(hoverName);
            int lx = hoverX + 6, lyy = hoverY - 6;
            // Label flips to the left of the dot when it would pass the map's right edge.
            if (lx + w + 4 > x0 + size) lx = hoverX - w - 8;
            g.m_280509_(lx - 2, lyy - 2, lx + w + 2, lyy + 10, 0xE0100C0A);
            g.m_280509_(lx - 3, lyy - 3, lx + w + 3, lyy - 2, 0xFFFF3020);
            g.m_280488_(f_96547_, hoverName, lx, lyy, 0xFFFFE0E0);
        }
    }

    /**
     * Draw the cached 96x96 terrain color grid from the block entity under the map,
     * clipped to a circle around the center and scaled by the current zoom.
     * Horizontal runs of equal color are merged into a single fill.
     */
    private void drawMapBackdrop(GuiGraphics g, Minecraft mc, SeismicRadarBlockEntity be,
                                  int x0, int y0, int size, double scale) {
        // Each screen row inside the circle maps to one grid row; the grid spans the circle's
        // diameter at zoom 1 and is stretched by zoom, so at zoom 2 only its middle half is shown.
        if (mc.f_91073_ == null) return;
        // Backdrop covers the circular map region only; corners stay outside.
        int cx = x0 + size / 2, cy = y0 + size / 2;
        double radiusPx = size / 2.0 - 4.0;
        int res = SeismicRadarBlockEntity.MAP_RES;
        int[] map = be.getMapColors();
        int UNKNOWN = 0xFF0A0F0A;

        for (int py = 0; py < size; py++) {
            int sy = y0 + py;
            double ddy = (sy + 0.5) - cy;
            double halfSpan = radiusPx * radiusPx - ddy * ddy;
            if (halfSpan <= 0) continue;
            // Half-width of the circle chord on this row, found from radius² − dy²; rows where
            // that is not positive lie outside the circle.
            int half = (int) Math.sqrt(halfSpan);
            int startPx = Math.max(0, cx - half - x0);
            int endPx = Math.min(size - 1, cx + half - x0);
            // Pixel offset from centre, divided by zoom, is mapped from -radiusPx..radiusPx to
            // 0..res; rows that land outside the grid are skipped.
            int row = (int) ((ddy / zoom + radiusPx) / (2 * radiusPx) * res);
            if (row < 0 || row >= res) continue;
            int rowBase = row * res;
            int runStart = -1;
            int runColor = UNKNOWN;
            for (int px = startPx; px <= endPx; px++) {
                int sx = x0 + px;
                double ddx = (sx + 0.5) - cx;
                int col = (int) ((ddx / zoom + radiusPx) / (2 * radiusPx) * res);
                int color;
                if (col < 0 || col >= res) {
                    color = UNKNOWN;
                } else {
                    int packed = map[rowBase + col];
                    // A packed value of 0 counts as unexplored and shows the dark fill; other
                    // colors are scaled to 82 percent per channel to dim the terrain under the
                    // overlays.
                    if (packed == 0) {
                        color = UNKNOWN;
                    } else {
                        int r = (int) (((packed >> 16) & 0xFF) * 0.82);
                        int gG = (int) (((packed >> 8) & 0xFF) * 0.82);
                        int b = (int) ((packed & 0xFF) * 0.82);
                        color = 0xFF000000 | (r << 16) | (gG << 8) | b;
                    }
                }
                // Run-length merge: a fill is drawn only when the color changes, and the run
                // ending at the row's last pixel is flushed after the loop.
                if (runStart < 0) { runStart = sx; runColor = color; }
                else if (color != runColor) {
                    g.m_280509_(runStart, sy, sx, sy + 1, runColor);
                    runStart = sx; runColor = color;
                }
            }
            if (runStart >= 0) {
                // Flushes the last run up to and including the chord end, endPx.
                g.m_280509_(runStart, sy, x0 + endPx + 1, sy + 1, runColor);
            }
        }
    }

    /** Fill an annular band between inner/outer radii (clipped to the map rect). */
    private void fillWaveBand(GuiGraphics g, int cx, int cy, int rInner, int rOuter,
                              int clipX, int clipY, int clipSize) {
        // Called with the S radius as inner and the P radius as outer, so it shades the area
        // already passed by P but not yet by S.
        if (rOuter < 1) return;
        int rIn = Math.max(0, rInner);
        int rOut = rOuter;
        for (int dy = -rOut; dy <= rOut; dy++) {
            int py = cy + dy;
            if (py < clipY || py >= clipY + clipSize) continue;
            int outerDx = (int) Math.sqrt((double) rOut * rOut - (double) dy * dy);
            // Rows that cut through the hole get two spans, one each side of it; other rows get
            // one span across the whole chord.
            int innerDx = (dy >= -rIn && dy <= rIn) ? (int) Math.sqrt((double) rIn * rIn - (double) dy * dy) : -1;
            // Draw the two spans on each side of the inner hole.
            drawBandSpan(g, cx, py, dy, -outerDx, innerDx >= 0 ? -innerDx : outerDx + 1, rIn, rOut, clipX, clipSize);
            if (innerDx >= 0) drawBandSpan(g, cx, py, dy, innerDx, outerDx, rIn, rOut, clipX, clipSize);
        }
    }

    private void drawBandSpan(GuiGraphics g, int cx, int py, int dy, int dxa, int dxb,
                              int rIn, int rOut, int clipX, int clipSize) {
        for (int dx = dxa; dx <= dxb; dx++) {
            int px = cx + dx;
            if (px < clipX || px >= clipX + clipSize) continue;
            double dist = Math.sqrt((double) dx * dx + (double) dy * dy);
            // Pixel distance test decides membership, so chord rounding never lets pixels into the
            // hole or past the outer edge.
            if (dist < rIn || dist > rOut) continue;
            // Stronger red at the inner edge, fading to faint blue at the outer edge.
            double t = rOut > rIn ? (dist - rIn) / (rOut - rIn) : 1.0;
            int a = (int) (0x6E * (1 - t) + 0x28 * t);
            int red = (int) (0xFF * (1 - t) + 0x46 * t);
            int grn = (int) (0x46 * (1 - t) + 0x96 * t);
            int blu = (int) (0x3C * (1 - t) + 0xEB * t);
            int color = (a << 24) | (red << 16) | (grn << 8) | blu;
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    /**
     * Fill the epicentral intensity footprint for one contact; only pixels with
     * MMI &gt;= 1 are drawn.
     */
    private void drawIntensityFootprint(GuiGraphics g, int cx, int cy,
                                        float mag, double depth,
                                        double scale, int clipX, int clipY, int clipSize) {
        // Block-distance at which MMI drops below 1 (felt limit).
        double maxFeltBlocks = SeismicMath.maxRange(mag) * 1.5;
        // Footprint radius matches the wave clamp in the render loop; under 2 px nothing is drawn.
        int rOut = (int) (maxFeltBlocks * scale);
        if (rOut < 2) return;
        // Scanline fill: for each row, compute intensity at every pixel and draw runs.
        for (int dy = -rOut; dy <= rOut; dy++) {
            int py = cy + dy;
            if (py < clipY || py >= clipY + clipSize) continue;
            // Half-width of circle at this row.
            int span = (int) Math.sqrt(Math.max(0, (double) rOut * rOut - (double) dy * dy));
            int fromX = Math.max(clipX, cx - span);
            int toX = Math.min(clipX + clipSize - 1, cx + span);
            int runStart = -1;
            int runColor = 0;
            for (int px = fromX; px <= toX; px++) {
                int dx = px - cx;
                double rp = Math.sqrt((double) dx * dx + (double) dy * dy);
                // Screen distance is turned back into blocks and combined with depth into a slant
                // distance; for example 10 px at 2 px per block with depth 12 gives sqrt(5² + 12²)
                // = 13 blocks.
                double worldDist = rp / scale;
                double hypo = Math.sqrt(worldDist * worldDist + depth * depth);
                double mmi = SeismicMath.mmi(mag, Math.max(1, hypo));
                // Zero works as "not drawn" because intensityColor always sets alpha 0xB0 and so
                // never returns 0.
                int color = mmi < 1 ? 0 : intensityColor(mmi);
                if (runStart < 0) {
                    if (color != 0) { runStart = px; runColor = color; }
                } else if (color != runColor) {
                    g.m_280509_(runStart, py, px, py + 1, runColor);
                    // A drawn run stops when the color changes; a new run starts only for a drawn
                    // color, so gaps with intensity below 1 stay empty.
                    runStart = color == 0 ? -1 : px;
                    runColor = color;
                }
            }
            if (runStart >= 0) g.m_280509_(runStart, py, toX + 1, py + 1, runColor);
        }
    }

    /** RGB color ramp for network station dots, by felt MMI. */
    private static int stationColor(double mmi) {
        int r, g, b;
        if (mmi < 0.5) { r = 20;  g = 40;  b = 120; }
        else if (mmi < 1.5) { r = 30; g = 80; b = 200; }
        else if (mmi < 2.5) { r = 90; g = 170; b = 240; }
        else if (mmi < 3.5) { r = 150; g = 210; b = 190; }
        else if (mmi < 4.5) { r = 245; g = 230; b = 90; }
        else if (mmi < 5.5) { r = 235; g = 195; b = 30; }
        else if (mmi < 6.5) { r = 250; g = 170; b = 60; }
        else if (mmi < 7.5) { r = 250; g = 130; b = 20; }
        else if (mmi < 8.5) { r = 210; g = 95; b = 0; }
        else if (mmi < 9.5) { r = 255; g = 80; b = 70; }
        else if (mmi < 10.5) { r = 230; g = 20; b = 20; }
        else if (mmi < 11.5) { r = 170; g = 10; b = 10; }
        else { r = 110; g = 0; b = 0; }
        return (r << 16) | (g << 8) | b;
    }

    /** Translucent EMMI color scale used by the footprint, badges and legend. */
    private static int intensityColor(double mmi) {
        int a = 0xB0; // translucent overlay
        int r, g, b;
        if (mmi >= 11.5) { r = 0x28; g = 0x00; b = 0x00; }
        else if (mmi >= 10.5) { r = 0x50; g = 0x00; b = 0x00; }
        else if (mmi >= 9.5) { r = 0x75; g = 0x00; b = 0x00; }
        else if (mmi >= 8.5) { r = 0x9E; g = 0x00; b = 0x00; }
        else if (mmi >= 7.5) { r = 0x9E; g = 0x4A; b = 0x00; }
        else if (mmi >= 6.5) { r = 0x94; g = 0x7D; b = 0x28; }
        else if (mmi >= 5.5) { r = 0x9E; g = 0x9E; b = 0x00; }
        else if (mmi >= 4.5) { r = 0x34; g = 0x96; b = 0x09; }
        else if (mmi >= 3.5) { r = 0x50; g = 0x84; b = 0x9E; }
        else if (mmi >= 2.5) { r = 0x51; g = 0x64; b = 0x8F; }
        else if (mmi >= 1.5) { r = 0x7C; g = 0x75; b = 0x94; }
        else if (mmi >= 0.5) { r = 0x69; g = 0x69; b = 0x69; }
        else               { r = 0x14; g = 0x14; b = 0xA0; }
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** yawDeg: Minecraft yaw. 0=south(+z), 90=west(-x), 180=north(-z), 270=east(+x). */
    static void drawFacingArrow(GuiGraphics g, int px, int py, float yawDeg) {
        // Screen direction is (−sin yaw, cos yaw) with +y meaning +z, so yaw 0 points down (south)
        // and yaw 90 points left (west).
        double yaw = Math.toRadians(yawDeg);
        double dx = -Math.sin(yaw);
        double dy = Math.cos(yaw);
        // Shaft runs from 2 to 9 px out, leaving the player dot clear.
        for (int i = 2; i <= 9; i++) {
            int sx = px + (int) Math.round(dx * i);
            int sy = py + (int) Math.round(dy * i);
            g.m_280509_(sx, sy, sx + 1, sy + 1, 0xFFFFFFFF);
        }
        int tx = px + (int) Math.round(dx * 9);
        int ty = py + (int) Math.round(dy * 9);
        // Rotating the heading by ±2.5 radians turns each barb back toward the shaft; each barb is
        // 3 px drawn from the tip.
        for (double a : new double[]{+2.5, -2.5}) {
            double hx = dx * Math.cos(a) - dy * Math.sin(a);
            double hy = dx * Math.sin(a) + dy * Math.cos(a);
            for (int i = 1; i <= 3; i++) {
                int bx = tx + (int) Math.round(hx * i);
                int by = ty + (int) Math.round(hy * i);
                g.m_280509_(bx, by, bx + 1, by + 1, 0xFFFFFFFF);
            }
        }
    }

    private void drawRing(GuiGraphics g, int cx, int cy, int radius, int color) {
        if (radius < 1) return;
        // Draws separate dots rather than a closed line: at least 24, or one per 2 px of radius,
        // so radius 100 gives 50 dots.
        int steps = Math.max(24, radius / 2);
        for (int i = 0; i < steps; i++) {
            double a = (i / (double) steps) * Math.PI * 2;
            int px = cx + (int) (Math.cos(a) * radius);
            int py = cy + (int) (Math.sin(a) * radius);
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }
}
