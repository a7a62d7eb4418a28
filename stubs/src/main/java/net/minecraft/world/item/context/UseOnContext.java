// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.UseOnContext, written for this project from the mod's calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;

    public UseOnContext(Level level, Player player, InteractionHand hand, BlockPos pos) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    /** The horizontal direction the player faces. */
    public Direction m_8125_() { return Direction.fromYaw(player.m_146908_()); }

    public Level getLevel() { return level; }

    public Player getPlayer() { return player; }

    public BlockPos getClickedPos() { return pos; }

    public ItemStack getItemInHand() { return player.m_21120_(hand); }
}
