// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.UseOnContext, written for this project from the mod's calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Player player;

    public UseOnContext(Level level, Player player, InteractionHand hand, BlockPos pos) { this.player = player; }

    /** The horizontal direction the player faces. */
    public Direction m_8125_() { return Direction.fromYaw(player.m_146908_()); }
}
