/*
 * Draws the early-warning banner each frame from ClientQuakeState's current alert. From f_91074_'s
 * position it recomputes distance, local MMI and S-wave arrival, using the arrival formula that
 * tickClient uses to expire alerts. The banner lists magnitude, local intensity, a direction arrow
 * relative to facing, depth, fault length and distance. Its last line switches between a
 * countdown, an imminent notice and a shaking notice.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.SeismicMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/** HUD earthquake-early-warning banner. */
public final class EEWOverlay {

    /**
     * Eight 45-degree sectors in clockwise order, index 0 pointing straight ahead.
     */
    private static final String[] ARROWS = {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};

    private EEWOverlay() {}

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int width, int height) {
        if (!SeismicaConfig.CLIENT.showOverlay.get()) return;
        ClientQuakeState.Alert a = ClientQuakeState.getAlert();
        Minecraft mc = Minecraft.m_91087_();
        if (a == null || mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        // Adding partialTick lets the countdown and the blink advance smoothly between ticks.
        double now = mc.f_91073_.m_46467_() + partialTick;
        double dist = Math.hypot(mc.f_91074_.m_20185_() - a.x(), mc.f_91074_.m_20189_() - a.z());
        double hypo = Math.sqrt(dist * dist + a.estDepth() * a.estDepth());
        double localMmi = SeismicMath.mmi(a.estMag(), hypo);
        double sArrival = a.start() + hypo / SeismicMath.VS + a.estDepth() * 1.6;
        // Dividing by 20 turns ticks into seconds.
        double etaExact = (sArrival - now) / 20.0;
        // Per-quake offset in [-0.8, 0.8] seconds: the masked 16-bit value over 65535 lies in [0,
        // 1], then is scaled by 1.6 and shifted by -0.8. It depends only on quakeId, so it stays
        // the same from frame to frame.
        double fuzz = ((a.quakeId() * 2654435761L) & 0xFFFF) / 65535.0 * 1.6 - 0.8;
        double etaShown = etaExact + fuzz;
        int dur = SeismicMath.durationTicks(a.estMag());
        boolean shaking = now >= sArrival && now <= sArrival + dur;

        // Outside the shaking window, the banner stays up only until 2 seconds after the estimated
        // arrival.
        if (!shaking && etaExact < -2) return;

        int w = 210;
        int h = 66;
        int x0 = (width - w) / 2;
        int y0 = 8;
        // Flips every 6 ticks, giving a 12-tick blink cycle.
        boolean blinkOn = (long) (now / 6.0) % 2 == 0;

        int border = shaking ? 0xFFFF3020 : (blinkOn ? 0xFFFFB020 : 0xFFFF5020);
        g.m_280509_(x0 - 2, y0 - 2, x0 + w + 2, y0 + h + 2, border);
        g.m_280509_(x0, y0, x0 + w, y0 + h, 0xD8100C0A);

        Component title = Component.m_237115_("overlay.seismica.eew.title");
        g.m_280653_(mc.f_91062_, title, x0 + w / 2, y0 + 4, 0xFFFF5540);

        double bearing = SeismicMath.bearingDeg(mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_(), a.x(), a.z());
        // The double modulo keeps rel in [0, 360) even when bearing minus yaw is negative, since
        // Java's % keeps the dividend's sign.
        double rel = (((bearing - mc.f_91074_.m_146908_()) % 360) + 360) % 360;
        // Adding 22.5 centres each sector on its arrow; e.g. rel 350 gives floor(372.5/45) = 8,
        // and % 8 wraps it to index 0.
        String arrow = ARROWS[(int) Math.floor((rel + 22.5) / 45.0) % 8];
        Component line1 = Component.m_237110_("overlay.seismica.eew.line1",
                String.format("%.1f", a.estMag()), SeismicMath.mmiRoman(localMmi), arrow);
        g.m_280653_(mc.f_91062_, line1, x0 + w / 2, y0 + 16, 0xFFFFFFFF);

        // estimated fault length from magnitude scaling
        int faultLen = SeismicMath.estimatedFaultLength(a.estMag());
        Component line2 = Component.m_237110_("overlay.seismica.eew.line2",
                (int) a.estDepth(), faultLen, (int) dist);
        g.m_280653_(mc.f_91062_, line2, x0 + w / 2, y0 + 28, 0xFFB9C4D0);

        Component descr = Component.m_237115_("seismica.intensity." + SeismicMath.intensityKey(localMmi));
        Component line3 = Component.m_237110_("overlay.seismica.eew.intensity", descr);
        g.m_280653_(mc.f_91062_, line3, x0 + w / 2, y0 + 40, 0xFFFFC030);

        Component line4;
        int color4;
        if (shaking) {
            line4 = Component.m_237115_("overlay.seismica.eew.shaking");
            color4 = blinkOn ? 0xFFFF4030 : 0xFFFFA090;
        } else if (etaShown > 0.5) {
            line4 = Component.m_237110_("overlay.seismica.eew.countdown_est",
                    (int) Math.ceil(Mth.m_14008_(etaShown, 0.0, 999.0)));
            color4 = 0xFFFFD860;
        } else {
            line4 = Component.m_237115_("overlay.seismica.eew.imminent");
            color4 = 0xFFFF7050;
        }
        g.m_280653_(mc.f_91062_, line4, x0 + w / 2, y0 + 53, color4);
    }
}
