package com.syrerex.seismica.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Flat dashboard of the last received news report: header tags, the quake's epicentre marker
 * relative to the player with expanding rings, magnitude/distance/coordinate labels and the
 * headline. Shows a "no signal" message when nothing has been received yet.
 */
public class SeismicTVScreen extends Screen {

    public SeismicTVScreen() {
        super(Component.m_237115_("screen.seismica.tv.title"));
    }

    /**
     * The frame and header are drawn even with no report, and the method returns early after the
     * no-signal text.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);

        int w = this.f_96543_;
        int h = this.f_96544_;
        int pad = 24;
        int x0 = pad, y0 = pad, x1 = w - pad, y1 = h - pad;

        // Dark screen fill with blue top and bottom bars.
        g.m_280509_(x0, y0, x1, y1, 0xFF0A0E12);
        g.m_280509_(x0, y0, x1, y0 + 2, 0xFF2A9DE0);
        g.m_280509_(x0, y1 - 2, x1, y1, 0xFF2A9DE0);

        // Header: red LIVE tag and the channel name.
        String tag = " " + Component.m_237115_("news.seismica.live").getString() + " ";
        // The tag is padded with a space on each side, and its red box is 4 px wider than the
        // text.
        g.m_280509_(x0 + 8, y0 + 8, x0 + 8 + this.f_96547_.m_92895_(tag) + 4, y0 + 20, 0xFFC01818);
        g.m_280056_(this.f_96547_, tag, x0 + 10, y0 + 10, 0xFFFFFFFF, false);
        String chan = Component.m_237115_("screen.seismica.tv.channel").getString();
        g.m_280056_(this.f_96547_, chan, x1 - 8 - this.f_96547_.m_92895_(chan), y0 + 10, 0xFF8AD0FF, false);

        // Map area
        if (!ClientNewsState.has) {
            String noSignal = Component.m_237115_("screen.seismica.tv.no_signal").getString();
            g.m_280137_(this.f_96547_, noSignal, w / 2, h / 2 - 4, 0xFF6A7A88);
            return;
        }

        int mapX0 = x0 + 8, mapY0 = y0 + 26, mapX1 = x1 - 8, mapY1 = y1 - 30;
        int mapW = mapX1 - mapX0, mapH = mapY1 - mapY0;
        int cxp = mapX0 + mapW / 2, cyp = mapY0 + mapH / 2;

        // Map background with a 32px grid.
        g.m_280509_(mapX0, mapY0, mapX1, mapY1, 0xFF12201A);
        int grid = 32;
        // Grid lines are measured from the map's top-left corner, not its centre.
        for (int gx = mapX0; gx <= mapX1; gx += grid) {
            g.m_280509_(gx, mapY0, gx + 1, mapY1, 0x223A6A5A);
        }
        for (int gy = mapY0; gy <= mapY1; gy += grid) {
            g.m_280509_(mapX0, gy, mapX1, gy + 1, 0x223A6A5A);
        }

        // Quake position relative to the player, scaled to the map's pixel bounds.
        Minecraft mc = Minecraft.m_91087_();
        double relX = 0, relZ = 0;
        if (mc.f_91074_ != null) {
            relX = ClientNewsState.lastX - mc.f_91074_.m_20185_();
            relZ = ClientNewsState.lastZ - mc.f_91074_.m_20189_();
        }
        double dist = Math.hypot(relX, relZ);
        // This is half the shorter map side, minus a 10 px margin.
        int usableR = Math.min(mapW, mapH) / 2 - 10;
        // Scale grows with distance so the quake stays within the map.
        double scale = Math.max(4.0, (dist + 20.0) / usableR);
        int qx = cxp + (int) (relX / scale);
        // Screen Y already grows downward, so unlike the TV the Z offset is not negated, and
        // negative Z still points up.
        int qy = cyp + (int) (relZ / scale);
        // This keeps the marker at least 4 px inside the map edges.
        qx = Mth.m_14045_(qx, mapX0 + 4, mapX1 - 4);
        qy = Mth.m_14045_(qy, mapY0 + 4, mapY1 - 4);

        // You-are-here marker
        g.m_280509_(cxp - 2, cyp - 2, cxp + 2, cyp + 2, 0xFF3AA0FF);
        g.m_280056_(this.f_96547_, "•", cxp - 2, cyp - 12, 0xFF3AA0FF, false);

        // Three staggered rings expand from the quake point.
        long now = System.currentTimeMillis();
        double t = ((now / 40) % 60) / 60.0;
        for (int ring = 0; ring < 3; ring++) {
            double rt = (t + ring / 3.0) % 1.0;
            double rr = rt * usableR;
            int alpha = (int) (176.0 * (1.0 - rr / usableR));
            int col = (alpha << 24) | 0xE05050;
            drawCircle(g, qx, qy, (int) rr, col);
        }
        // Pulsing epicentre marker (cross + box)
        double pulse = 0.5 + 0.5 * Math.sin(now / 200.0);
        // The box half-size pulses between 3 and 6 px.
        int mr = (int) (3 + pulse * 3);
        g.m_280509_(qx - mr, qy - mr, qx + mr, qy + mr, 0xFFFF3020);
        g.m_280509_(qx - 1, qy - 8, qx + 1, qy + 8, 0xFFFFFFFF);
        g.m_280509_(qx - 8, qy - 1, qx + 8, qy + 1, 0xFFFFFFFF);

        // Labels: magnitude, distance and epicentre coordinates.
        String mag = String.format("M %.1f", ClientNewsState.lastMag);
        g.m_280056_(this.f_96547_, mag, mapX0 + 4, mapY1 - 12, 0xFFFF6040, false);
        // The distance is truncated to whole blocks, which the label shows as metres.
        String distTxt = String.format("%d m", (int) dist);
        g.m_280056_(this.f_96547_, distTxt, cxp - this.f_96547_.m_92895_(distTxt) / 2, mapY1 - 12, 0xFFB0C0D0, false);
        String coords = String.format("X %d  Z %d", (int) ClientNewsState.lastX, (int) ClientNewsState.lastZ);
        g.m_280056_(this.f_96547_, coords, mapX1 - 4 - this.f_96547_.m_92895_(coords), mapY1 - 12, 0xFF8AD0FF, false);

        // Headline below the map.
        String head = Component.m_237110_("screen.seismica.tv.reporting", String.format("%.1f", ClientNewsState.lastMag)).getString();
        g.m_280137_(this.f_96547_, head, w / 2, y1 - 20, 0xFFF0F0F0);
    }

    private void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        if (r < 1) return;
        // At least 24 one-pixel dots, otherwise 3 per pixel of radius. Example: r = 40 gives 120
        // dots.
        int steps = Math.max(24, r * 3);
        for (int i = 0; i < steps; i++) {
            double a = (double) i / steps * Math.PI * 2;
            int px = cx + (int) Math.round(Math.cos(a) * r);
            int py = cy + (int) Math.round(Math.sin(a) * r);
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    @Override
    public boolean m_7043_() {
        return false; // doesn't pause the game on a TV
    }
}
