// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientPacketListener, written for this project:
// applies the packets the server sends to the client.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Applies each server packet directly on the calling thread, whereas the game's handlers first
 * move the packet onto the client thread.
 */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft mc;
    private final Connection connection = new Connection();

    public ClientPacketListener(Minecraft mc) { this.mc = mc; }

    @Override
    public void handleSoundEvent(ClientboundSoundPacket p) {
        mc.m_91106_().m_120367_(new SimpleSoundInstance(p.sound().value(), p.source(), p.volume(), p.pitch(),
                mc.f_91073_.f_46441_, p.x(), p.y(), p.z()));
    }

    @Override
    public void handleSetEntityMotion(ClientboundSetEntityMotionPacket p) {
        // Only the local player's motion is updated here, whereas the game applies the motion to
        // whichever entity carries the id.
        if (mc.serverPlayer != null && p.id == mc.serverPlayer.m_19879_())
            mc.f_91074_.m_20334_(p.motion.f_82479_, p.motion.f_82480_, p.motion.f_82481_);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket p) {
        BlockEntity be = mc.f_91073_.m_7702_(p.getPos());
        if (be != null) be.onDataPacket(connection, p);
    }

    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket p) { mc.f_91073_.syncBlockEntity(p.pos(), p.state(), p.blockEntityTag()); }
}
