// Stand-in for Forge 47's net.minecraftforge.fml.LogicalSide, written for this project from the mod's calls.
package net.minecraftforge.fml;

public enum LogicalSide { CLIENT, SERVER }
