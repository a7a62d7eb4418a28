// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.BlockPlaceContext, written for this project from the mod's calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, BlockPos pos) { super(level, player, hand, pos); }
}
