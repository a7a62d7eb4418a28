// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistryAccess, written for this project from the mod's calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.DataResources;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/** The built-in registries plus the data-driven ones (damage types read from data/<ns>/damage_type). */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> data = new HashMap<>();

    public RegistryAccess() {
        Registry<DamageType> damage = new Registry<>(Registries.f_268580_);
        // Only message_id and exhaustion are read here, and a missing exhaustion gives 0;
        // Minecraft's damage type also keeps scaling, effects and a death message type.
        DataResources.forEach("damage_type", (id, json) -> damage.register(id,
                new DamageType(json.get("message_id").getAsString(),
                        json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0f)));
        data.put(Registries.f_268580_, damage);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<T>> key) {
        Registry<?> r = data.get(key);
        if (r == null) r = BuiltInRegistries.byKey(key);
        if (r == null) throw new IllegalStateException("Missing registry " + key);
        return (Registry<T>) r;
    }
}
