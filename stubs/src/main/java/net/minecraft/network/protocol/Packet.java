// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.Packet, written for this project from the mod's calls.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
    /** Host: act on the receiving side. */
    void handle(T listener);
}
