// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.game.ClientGamePacketListener, written for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleSoundEvent(ClientboundSoundPacket p);

    void handleSetEntityMotion(ClientboundSetEntityMotionPacket p);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket p);

    void handleBlockUpdate(ClientboundBlockUpdatePacket p);
}
