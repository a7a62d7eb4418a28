// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer, written for this project from the mod's calls:
// the client's view of its server player, which it follows each tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level);
        this.server = server;
        follow();
    }

    /** Host: take the server player's position, facing and stance. */
    public void follow() {
        setPos(server.m_20185_(), server.m_20186_(), server.m_20189_());
        setYRot(server.m_146908_());
        crouching = server.crouching;
        onGround = server.m_20096_();
    }

    @Override public ItemStack m_6844_(EquipmentSlot slot) { return server.m_6844_(slot); }

    @Override public void tick() { follow(); }
}
