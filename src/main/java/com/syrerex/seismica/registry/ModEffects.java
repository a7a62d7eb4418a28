/*
 * Registers one mob effect under "seismica", built from StaggeredEffect's no-argument constructor
 * when the effect registry fires.
 */
package com.syrerex.seismica.registry;

import com.syrerex.seismica.effect.StaggeredEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> REGISTRY =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "seismica");

    /**
     * The constructor reference is the supplier, so the instance is created only at registration
     * time.
     */
    public static final RegistryObject<MobEffect> STAGGERED = REGISTRY.register("staggered", StaggeredEffect::new);

    private ModEffects() {}
}
