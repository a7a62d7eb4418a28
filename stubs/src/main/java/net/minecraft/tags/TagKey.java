// Stand-in for Minecraft 1.20.1's net.minecraft.tags.TagKey, written for this project from the mod's calls.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.DataResources;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A tag of a registry; its members are read from data/<ns>/tags/<folder>/<path>.json on the classpath. */
public final class TagKey<T> {
    private static final Map<String, Map<ResourceLocation, List<JsonObject>>> FILES = new HashMap<>();
    private final String folder;
    private final ResourceLocation location;
    private Set<ResourceLocation> members;

    private TagKey(String folder, ResourceLocation location) { this.folder = folder; this.location = location; }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>("tags/" + registry.m_135782_().m_135815_() + "s", location);
    }

    public ResourceLocation location() { return location; }

    /** Host: does the tag list this id (directly or through a #referenced tag)? */
    public synchronized boolean contains(ResourceLocation id) {
        if (members == null) members = resolve(folder, location, new HashSet<>());
        return members.contains(id);
    }

    /**
     * Ids are kept as written, with no registry check and "required" ignored; a #reference to a
     * tag with no file adds nothing, where Minecraft's tag loader fails to load the tag.
     */
    private static Set<ResourceLocation> resolve(String folder, ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<ResourceLocation> out = new HashSet<>();
        if (!seen.add(tag)) return out;
        Map<ResourceLocation, List<JsonObject>> files;
        synchronized (FILES) { files = FILES.computeIfAbsent(folder, DataResources::collect); }
        for (JsonObject json : files.getOrDefault(tag, List.of())) {
            if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
            for (JsonElement e : json.getAsJsonArray("values")) {
                String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (v.startsWith("#")) out.addAll(resolve(folder, ResourceLocation.parse(v.substring(1)), seen));
                else out.add(ResourceLocation.parse(v));
            }
        }
        return out;
    }

    @Override public boolean equals(Object o) { return o instanceof TagKey<?> t && t.folder.equals(folder) && t.location.equals(location); }

    @Override public int hashCode() { return folder.hashCode() * 31 + location.hashCode(); }

    @Override public String toString() { return "TagKey[" + folder + " / " + location + "]"; }
}
