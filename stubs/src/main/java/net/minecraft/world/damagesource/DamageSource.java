// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSource, written for this project from the mod's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DamageSource {
    private final Holder<DamageType> type;

    public DamageSource(Holder<DamageType> type) { this.type = type; }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.is(key); }

    /** Host: the damage type. */
    public DamageType type() { return type.value(); }
}
