// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageType, written for this project from the mod's calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
