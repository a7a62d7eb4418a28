// Stand-in for Minecraft 1.20.1's net.minecraft.network.PacketListener, written for this project: who handles packets.
package net.minecraft.network.protocol;

public interface PacketListener {
}
