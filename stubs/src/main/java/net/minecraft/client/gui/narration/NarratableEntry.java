// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.narration.NarratableEntry, written for this project from the mod's calls.
package net.minecraft.client.gui.narration;

/** Marker: the element can be narrated. Narration is not modelled. */
public interface NarratableEntry {
}
