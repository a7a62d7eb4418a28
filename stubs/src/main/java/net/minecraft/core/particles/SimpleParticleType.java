// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.SimpleParticleType, written for this project from the mod's calls.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String name;

    public SimpleParticleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
