// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterGuiOverlaysEvent, written for this project from the mod's calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/**
 * Collects HUD overlays in draw order. The host has no vanilla overlays, so an overlay registered
 * above an unknown one goes on top; a known one is matched by the path of the given id.
 */
public class RegisterGuiOverlaysEvent extends Event {
    private record Entry(String id, IGuiOverlay overlay) {}

    private final List<Entry> entries = new ArrayList<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        insert(entries.size(), id, overlay);
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        insert(0, id, overlay);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        int at = entries.size();
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id().equals(other.m_135815_())) at = i + 1;
        }
        insert(at, id, overlay);
    }

    private void insert(int index, String id, IGuiOverlay overlay) {
        for (Entry e : entries) {
            if (e.id().equals(id)) throw new IllegalStateException("Overlay registered twice: " + id);
        }
        entries.add(index, new Entry(id, overlay));
    }

    /** Host: the overlays, bottom first. */
    public List<IGuiOverlay> overlays() {
        List<IGuiOverlay> out = new ArrayList<>();
        for (Entry e : entries) out.add(e.overlay());
        return out;
    }
}
