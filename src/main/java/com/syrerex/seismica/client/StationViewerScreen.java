/*
 * Lists the readings held by the station viewer block at the stored position, one row per reading
 * with station name, magnitude and Roman-numeral MMI, each row coloured by intensity. The title
 * switches between the advanced and basic block names using the block entity's flag. When the
 * block entity is missing or has no readings, a centred message is drawn instead, and the method
 * returns before the rows and the range footer.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.block.StationViewerBlockEntity;
import com.syrerex.seismica.core.SeismicMath;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Istasyon izleyici ekrani; BE'deki {@code readings}'i olduklari gibi cizer.
 */
public class StationViewerScreen extends Screen {
    private final BlockPos pos;

    public StationViewerScreen(BlockPos pos) {
        super(Component.m_237115_("screen.seismica.station_viewer"));
        this.pos = pos;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** MMI degerine gore satir rengi; yukseldikce kirmizilasir. */
    private static int colorForMmi(double mmi) {
        // Bands are one unit wide from 2.0 upward: an MMI of 5.0 falls in [4.5, 5.5) and gets the
        // fourth colour, and anything from 9.5 up takes the last.
        if (mmi < 2.0) return 0xFF9098A0;
        if (mmi < 3.5) return 0xFF7CE0A0;
        if (mmi < 4.5) return 0xFFB6E060;
        if (mmi < 5.5) return 0xFFFFE060;
        if (mmi < 6.5) return 0xFFFFC040;
        if (mmi < 7.5) return 0xFFFF9030;
        if (mmi < 8.5) return 0xFFFF6030;
        if (mmi < 9.5) return 0xFFFF4028;
        return 0xFFFF2020;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        var mc = Minecraft.m_91087_();

        // panel ortada
        int w = 320, h = 240;
        int x0 = (this.f_96543_ - w) / 2, y0 = (this.f_96544_ - h) / 2;
        g.m_280509_(x0 - 3, y0 - 3, x0 + w + 3, y0 + h + 3, 0xFF10161C);
        g.m_280509_(x0, y0, x0 + w, y0 + h, 0xF0060A0E);

        // These defaults keep the basic title when no viewer block entity is found.
        boolean advanced = false;
        StationViewerBlockEntity be = null;
        if (mc.f_91073_ != null && mc.f_91073_.m_7702_(pos) instanceof StationViewerBlockEntity v) {
            be = v;
            advanced = v.isAdvanced();
        }
        Component titleC = Component.m_237115_(advanced
                ? "block.seismica.advanced_station_viewer"
                : "block.seismica.station_viewer");
        g.m_280653_(this.f_96547_, titleC, x0 + w / 2, y0 + 6, 0xFF60C0FF);
        g.m_280509_(x0 + 8, y0 + 18, x0 + w - 8, y0 + 19, 0x40FFFFFF);

        if (be == null) {
            g.m_280653_(this.f_96547_, Component.m_237115_("screen.seismica.station_viewer.offline"),
                    x0 + w / 2, y0 + h / 2, 0xFF667080);
            return;
        }

        List<StationViewerBlockEntity.Reading> rows = be.getReadings();
        if (rows.isEmpty()) {
            g.m_280653_(this.f_96547_, Component.m_237115_("screen.seismica.station_viewer.empty"),
                    x0 + w / 2, y0 + h / 2, 0xFF808890);
            return;
        }

        int rowH = 12;
        // With a height of 240 and 12-pixel rows this gives (240 - 30) / 12 = 17; readings past
        // the seventeenth are not drawn, leaving room for the title and the footer.
        int maxRows = (h - 30) / rowH;
        int y = y0 + 24;
        int shown = Math.min(rows.size(), maxRows);

        for (int i = 0; i < shown; i++) {
            StationViewerBlockEntity.Reading r = rows.get(i);
            int col = colorForMmi(r.mmi());

            // A reading without a name falls back to the translated unnamed label.
            String name = r.name() != null ? r.name() : Component.m_237115_("screen.seismica.station.unnamed").getString();
            String roman = SeismicMath.mmiRoman(r.mmi());

            // satirin arka plan bandi (zebra)
            if ((i & 1) == 0) {
                g.m_280509_(x0 + 6, y - 1, x0 + w - 6, y + rowH - 2, 0x18FFFFFF);
            }

            // satir: istasyon adi, buyukluk, MMI (roma)
            String line = Component.m_237110_("screen.seismica.station_viewer.row",
                    name, String.format("%.1f", r.mag()), roman).getString();
            g.m_280488_(this.f_96547_, line, x0 + 10, y, col);
            y += rowH;
        }

        // alt: menzil bilgisi
        g.m_280430_(this.f_96547_, Component.m_237110_("screen.seismica.station_viewer.range",
                be.range()), x0 + 10, y0 + h - 12, 0xFF7890A0);
    }
}
