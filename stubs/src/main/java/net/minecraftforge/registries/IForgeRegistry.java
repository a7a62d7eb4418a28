// Stand-in for Forge 47's net.minecraftforge.registries.IForgeRegistry, written for this project from the mod's calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    /** Host: the vanilla registry's key. */
    ResourceKey<? extends Registry<V>> getRegistryKey();
}
