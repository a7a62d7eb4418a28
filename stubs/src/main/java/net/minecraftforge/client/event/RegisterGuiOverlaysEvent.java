// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterGuiOverlaysEvent, written for this project from the mod's calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Collects HUD overlays in draw order (the host has no vanilla overlays of its own). */
public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Overlay registered twice: " + id);
    }

    /** Host: the overlays, bottom first. */
    public List<IGuiOverlay> overlays() { return new ArrayList<>(overlays.values()); }
}
