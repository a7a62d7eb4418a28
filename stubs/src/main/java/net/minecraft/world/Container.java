// Stand-in for Minecraft 1.20.1's net.minecraft.world.Container, written for this project from the mod's calls.
package net.minecraft.world;

/** An inventory. */
public interface Container {
}
