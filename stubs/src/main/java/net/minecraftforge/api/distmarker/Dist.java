// Stand-in for Forge 47's net.minecraftforge.api.distmarker.Dist, written for this project from the mod's calls.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
