// Stand-in for Minecraft 1.20.1's net.minecraft.core.Holder, written for this project from the mod's calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    /** Host: the held value. */
    T value();

    /** Host: true when this holder is registered under the key. */
    boolean is(ResourceKey<T> key);

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean is(ResourceKey<T> key) { return false; }
    }

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override public boolean is(ResourceKey<T> k) { return key.equals(k); }
    }
}
