// Host part of the stand-in for Forge 47's networking, written for this project: a channel message on its way to a client.
package net.minecraftforge.network.simple;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

public record ChannelPacket(SimpleChannel channel, Object message, byte[] bytes) implements Packet<ClientGamePacketListener> {
    @Override public void handle(ClientGamePacketListener listener) { channel.deliver(bytes, null); }
}
