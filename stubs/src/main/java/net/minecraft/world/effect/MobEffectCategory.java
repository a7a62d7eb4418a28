// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffectCategory, written for this project from the mod's calls.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
