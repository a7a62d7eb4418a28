/*
 * Lets the player rename a station block. Setup builds a text field, pre-filled with the current
 * name of the station block entity at the stored position, plus save and cancel buttons. Saving,
 * by button or by either Enter key, sends the trimmed text to the server in a C2SNameStation
 * packet and then closes the screen. Cancel closes the screen without sending anything.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.block.StationBlockEntity;
import com.syrerex.seismica.network.C2SNameStation;
import com.syrerex.seismica.network.ModNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Istasyona ad verme ekrani. */
public class StationNamingScreen extends Screen {
    private final BlockPos pos;
    private EditBox nameField;

    public StationNamingScreen(BlockPos pos) {
        super(Component.m_237115_("screen.seismica.station"));
        this.pos = pos;
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2, cy = this.f_96544_ / 2;
        // The field and buttons are laid out around the screen centre: the 200-wide field spans cx
        // - 100 to cx + 100, and the two 96-wide buttons below it leave an 8-pixel gap.
        nameField = new EditBox(this.f_96547_, cx - 100, cy - 10, 200, 20,
                Component.m_237115_("screen.seismica.station.name"));
        nameField.m_94199_(40);
        // If the level or a station block entity is unavailable, no current name is filled in.
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null
                && this.f_96541_.f_91073_.m_7702_(pos) instanceof StationBlockEntity st) {
            nameField.m_94144_(st.getStationName());
        }
        this.m_142416_(nameField);
        this.m_264313_(nameField);

        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.seismica.station.save"),
                b -> save()).m_252987_(cx - 100, cy + 20, 96, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"),
                b -> this.m_7379_()).m_252987_(cx + 4, cy + 20, 96, 20).m_253136_());
    }

    private void save() {
        // The name is trimmed here, so surrounding spaces never reach the server; a blank result
        // is still sent.
        ModNetwork.toServer(new C2SNameStation(pos, nameField.m_94155_().trim()));
        this.m_7379_();
    }

    // Enter tuslari adi kaydeder.
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Both Enter keys go through the same save path as the button; any other key falls through
        // to the default handling.
        if (key == 257 /* ENTER */ || key == 335 /* KP ENTER */) {
            save();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 40, 0xFF54E074);
        g.m_280653_(this.f_96547_, Component.m_237115_("screen.seismica.station.hint"),
                this.f_96543_ / 2, this.f_96544_ / 2 - 26, 0xFF9AA4B0);
        // Called last, so the widgets are drawn over the background, title and hint.
        super.m_88315_(g, mx, my, pt);
    }
}
