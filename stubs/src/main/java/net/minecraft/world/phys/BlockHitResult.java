// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.BlockHitResult, written for this project from the mod's calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    public final BlockPos pos;
    public final Direction face;

    public BlockHitResult(BlockPos pos, Direction face) { this.pos = pos; this.face = face; }
}
