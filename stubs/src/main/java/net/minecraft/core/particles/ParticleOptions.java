// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleOptions, written for this project from the mod's calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
