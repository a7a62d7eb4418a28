// Stand-in for Forge 47's net.minecraftforge.registries.RegisterEvent, written for this project: one registry is open for entries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;

    public RegisterEvent(ResourceKey<? extends Registry<?>> key) { this.key = key; }

    /**
     * This stub has no register methods, unlike Forge's RegisterEvent.
     */
    public ResourceKey<? extends Registry<?>> getRegistryKey() { return key; }
}
