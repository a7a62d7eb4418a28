// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket, written for this project from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    public final int id;
    public final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity e) {
        this.id = e.m_19879_();
        this.motion = e.m_20184_();
    }

    @Override public void handle(ClientGamePacketListener l) { l.handleSetEntityMotion(this); }
}
