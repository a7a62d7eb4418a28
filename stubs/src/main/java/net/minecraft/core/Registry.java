// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry, written for this project from the mod's calls.
package net.minecraft.core;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named registry of values, kept in registration order. */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Host: add a value under an id. */
    public <V extends T> V register(ResourceLocation id, V value) {
        // No freezing: unlike Minecraft's registries, this accepts registrations at any time.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public ResourceLocation m_7981_(T value) { return ids.get(value); }

    public T get(ResourceLocation id) { return byId.get(id); }

    public Collection<T> values() { return byId.values(); }

    public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
        T v = byId.get(k.m_135782_());
        if (v == null) throw new IllegalStateException("Missing key in " + key + ": " + k.m_135782_());
        return new Holder.Reference<>(k, v);
    }
}
