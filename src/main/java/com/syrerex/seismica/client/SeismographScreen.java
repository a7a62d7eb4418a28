/*
 * Draws a seismograph panel for the block at a stored position: a waveform strip built from the
 * block entity's wave snapshot, with up to five quake records beneath it. Each frame it looks the
 * block entity up again in the client level, so nothing is kept between frames. If the level is
 * missing or the block at that position is not a seismograph, an offline message replaces both
 * sections.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.block.SeismographBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class SeismographScreen extends Screen {
    private final BlockPos pos;

    public SeismographScreen(BlockPos pos) {
        super(Component.m_237115_("screen.seismica.seismograph"));
        this.pos = pos;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        Minecraft mc = Minecraft.m_91087_();
        // The panel is a fixed 236 by 168 block centred on the screen; on a 480-wide screen x0 is
        // (480 - 236) / 2 = 122, and everything below is offset from x0 and y0.
        int pw = 236, ph = 168;
        int x0 = (this.f_96543_ - pw) / 2;
        int y0 = (this.f_96544_ - ph) / 2;

        // panel zeminı
        g.m_280509_(x0 - 2, y0 - 2, x0 + pw + 2, y0 + ph + 2, 0xFF3A424C);
        g.m_280509_(x0, y0, x0 + pw, y0 + ph, 0xF0101418);
        g.m_280653_(this.f_96547_, this.f_96539_, x0 + pw / 2, y0 + 6, 0xFF7CE08C);

        // dalga gorunumu
        int gx = x0 + 8, gy = y0 + 20, gw = pw - 16, gh = 64;
        g.m_280509_(gx, gy, gx + gw, gy + gh, 0xFF060E08);
        int mid = gy + gh / 2;
        g.m_280509_(gx, mid, gx + gw, mid + 1, 0xFF1E4A28);

        if (mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof SeismographBlockEntity seis) {
            int[] snap = seis.waveSnapshot();
            int n = snap.length;
            int prevY = mid;
            for (int i = 0; i < n; i++) {
                // Spreads the n samples evenly over gw - 1 = 219 pixel columns so the last sample
                // lands on the right edge; the long cast keeps i * 219 from overflowing.
                int px = gx + (int) ((long) i * (gw - 1) / (n - 1));
                int amp = Mth.m_14045_(snap[i], -1500, 1500);
                // An amplitude of 1000 maps to 30 pixels above the centre line (gh / 2 - 2); a
                // clamped 1500 gives 45, which the next line pins to the strip's top row.
                int py = mid - amp * (gh / 2 - 2) / 1000;
                py = Mth.m_14045_(py, gy + 1, gy + gh - 2);
                // Filling a one-pixel column between the previous and current heights joins
                // neighbouring samples into a continuous trace; the first column starts from the
                // centre line.
                int lo = Math.min(prevY, py), hi = Math.max(prevY, py);
                g.m_280509_(px, lo, px + 1, hi + 1, 0xFF48DC60);
                prevY = py;
            }

            // kayit listesi
            int ly = gy + gh + 8;
            g.m_280430_(this.f_96547_, Component.m_237115_("screen.seismica.seismograph.records"),
                    gx, ly, 0xFF9AA4B0);
            ly += 11;
            List<SeismographBlockEntity.QuakeRecord> recs = seis.getRecords();
            long now = mc.f_91073_.m_46467_();
            if (recs.isEmpty()) {
                g.m_280430_(this.f_96547_, Component.m_237115_("screen.seismica.seismograph.empty"),
                        gx, ly, 0xFF667080);
            } else {
                int shown = 0;
                for (SeismographBlockEntity.QuakeRecord r : recs) {
                    // Only the first five records in list order are listed, because the counter is
                    // incremented after the check and the sixth pass breaks.
                    if (shown++ >= 5) break;
                    // 1200 ticks is one minute at 20 ticks per second, so a record 3600 ticks old
                    // shows 3min; max stops a timestamp ahead of level time from showing a
                    // negative age.
                    long ageMin = Math.max(0, (now - r.time()) / 1200L); // 20 tick = 1 sn
                    String tag = r.aftershock() ? " *" : "";
                    String est = Component.m_237115_("screen.seismica.seismograph.est").getString();
                    String line;
                    int color;
                    // Refined records show their age and switch to the warning colour from
                    // magnitude 6.5; unrefined ones leave out the age and use a fixed dimmer
                    // colour.
                    if (r.refined()) {
                        line = String.format("~M %.1f   %dm   -%dmin %s%s",
                                r.mag(), (int) r.dist(), ageMin, est, tag);
                        color = r.mag() >= 6.5f ? 0xFFFF7860 : 0xFFC8D2DC;
                    } else {
                        line = String.format("~M %.1f   %dm   %s%s",
                                r.mag(), (int) r.dist(), est, tag);
                        color = 0xFF8090A0;
                    }
                    g.m_280488_(this.f_96547_, line, gx, ly, color);
                    ly += 11;
                }
            }
        } else {
            g.m_280653_(this.f_96547_, Component.m_237115_("screen.seismica.seismograph.offline"),
                    x0 + pw / 2, y0 + ph / 2, 0xFF667080);
        }
    }
}
