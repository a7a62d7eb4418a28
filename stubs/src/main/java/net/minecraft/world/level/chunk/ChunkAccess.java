// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.ChunkAccess, written for this project from the mod's calls.
package net.minecraft.world.level.chunk;

import java.util.Set;

import net.minecraft.core.BlockPos;

public abstract class ChunkAccess {
    public abstract Set<BlockPos> m_5928_();
}
