// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.ChunkGenerator, written for this project: what a fresh column holds.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

public interface ChunkGenerator {
    /** The generated block at a position. */
    BlockState blockAt(int x, int y, int z);

    /** One above the highest generated non-air block of the column. */
    int topY(int x, int z);
}
