// Stand-in for Forge 47's net.minecraftforge.network.NetworkDirection, written for this project from the mod's calls.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
