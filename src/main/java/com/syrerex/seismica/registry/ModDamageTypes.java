/*
 * Names the two custom damage types as registry keys in the "seismica" namespace, and turns a key
 * into a DamageSource for a given level.
 */
package com.syrerex.seismica.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

/** Seismica's damage types. */
public final class ModDamageTypes {

    public static final ResourceKey<DamageType> EARTHQUAKE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("seismica", "earthquake"));
    public static final ResourceKey<DamageType> TSUNAMI =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("seismica", "tsunami"));

    /** A DamageSource of the given data type with no entity/position. */
    public static DamageSource source(Level level, ResourceKey<DamageType> type) {
        // Resolves the key through the level's registry access on every call, with nothing cached.
        // The damage type must therefore exist in that level's loaded data.
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type));
    }

    private ModDamageTypes() {}
}
