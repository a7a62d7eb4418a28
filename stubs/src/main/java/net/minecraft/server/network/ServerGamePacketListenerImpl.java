// Stand-in for Minecraft 1.20.1's net.minecraft.server.network.ServerGamePacketListenerImpl, written for this project from the mod's calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

/** A player's connection: packets sent to the player are recorded and handed to its client, if it has one. */
public class ServerGamePacketListenerImpl {
    /** Host: every packet sent, oldest first. */
    public final List<Packet<?>> sent = new ArrayList<>();
    /** Host: where the client receives packets (null for a player without a client). */
    public Consumer<Packet<?>> client;

    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        if (client != null) client.accept(packet);
    }
}
