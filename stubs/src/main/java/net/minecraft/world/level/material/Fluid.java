// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluid, written for this project from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public class Fluid {
    private final ResourceLocation id;
    private final FluidState state;

    public Fluid(ResourceLocation id) { this.id = id; this.state = new FluidState(this); }

    public ResourceLocation id() { return id; }

    public FluidState defaultFluidState() { return state; }
}
