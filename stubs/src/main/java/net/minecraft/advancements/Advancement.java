// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.Advancement, written for this project from the mod's calls.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** An advancement read from data/<ns>/advancements: its id, parent and criterion names. */
public record Advancement(ResourceLocation id, ResourceLocation parent, List<String> criteria) {
}
