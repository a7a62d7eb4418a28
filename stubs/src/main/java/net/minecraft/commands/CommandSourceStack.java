// Stand-in for Minecraft 1.20.1's net.minecraft.commands.CommandSourceStack, written for this project from the mod's calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, and with what permission; replies go to the player's chat. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;

    public CommandSourceStack(ServerPlayer player, ServerLevel level, Vec3 position, int permission) {
        this.player = player;
        this.level = level;
        this.position = position;
        this.permission = permission;
    }

    public boolean m_6761_(int level) { return permission >= level; }

    public Vec3 m_81371_() { return position; }

    public ServerLevel m_81372_() { return level; }

    public void m_81352_(Component message) {
        if (player != null) player.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (player != null) player.m_213846_(message.get());
    }
}
