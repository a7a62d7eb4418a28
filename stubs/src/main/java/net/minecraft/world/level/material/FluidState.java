// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.FluidState, written for this project from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean m_76178_() { return fluid == Fluids.EMPTY; }

    public boolean m_205070_(TagKey<Fluid> tag) { return !m_76178_() && tag.contains(fluid.id()); }

    public Fluid getType() { return fluid; }
}
