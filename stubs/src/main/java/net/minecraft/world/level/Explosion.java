// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Explosion, written for this project: what blew up where.
package net.minecraft.world.level;

public record Explosion(double x, double y, double z, float radius, Level.ExplosionInteraction interaction, int blocksBroken) {
}
