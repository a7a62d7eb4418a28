// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.LevelChunk, written for this project from the mod's calls.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16x16 column: the generated blocks, the blocks changed since, and a heightmap of each kind. */
public class LevelChunk extends ChunkAccess {
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private final Level level;
    public final int x, z;
    private final ChunkGenerator generator;
    private final Map<Integer, BlockState> changed = new HashMap<>();
    private final int[][] heights = new int[Heightmap.Types.values().length][256];

    public LevelChunk(Level level, int x, int z, ChunkGenerator generator) {
        this.level = level;
        this.x = x;
        this.z = z;
        this.generator = generator;
        for (Heightmap.Types t : Heightmap.Types.values())
            for (int i = 0; i < 256; i++) heights[t.ordinal()][i] = scan(t, (x << 4) + (i & 15), (z << 4) + (i >> 4), generator.topY((x << 4) + (i & 15), (z << 4) + (i >> 4)) - 1);
    }

    private int index(int bx, int by, int bz) { return (by - level.m_141937_()) << 8 | (bz & 15) << 4 | (bx & 15); }

    public BlockState getBlockState(int bx, int by, int bz) {
        if (by < level.m_141937_() || by >= level.m_151558_()) return AIR;
        BlockState s = changed.get(index(bx, by, bz));
        return s != null ? s : generator.blockAt(bx, by, bz);
    }

    /** Stores a state and keeps the heightmaps current; returns the previous state. */
    public BlockState setBlockState(int bx, int by, int bz, BlockState state) {
        BlockState old = getBlockState(bx, by, bz);
        // Setting the state already there returns that state here, where Minecraft's chunk returns
        // null, so the result cannot tell a no-op from a change.
        if (old == state) return old;
        // Unlike Minecraft's chunk, a change runs no onRemove or onPlace and creates or drops no
        // block entity, and only the stored state and heightmaps are updated.
        changed.put(index(bx, by, bz), state);
        int col = (bz & 15) << 4 | (bx & 15);
        for (Heightmap.Types t : Heightmap.Types.values()) {
            int h = heights[t.ordinal()][col];
            if (t.counts(state)) {
                if (by >= h) heights[t.ordinal()][col] = by + 1;
            } else if (by == h - 1) {
                heights[t.ordinal()][col] = scan(t, bx, bz, by - 1);
            }
        }
        return old;
    }

    private int scan(Heightmap.Types t, int bx, int bz, int fromY) {
        for (int y = fromY; y >= level.m_141937_(); y--) if (t.counts(getBlockState(bx, y, bz))) return y + 1;
        return level.m_141937_();
    }

    /** First free Y above the column's surface of this kind. */
    public int height(Heightmap.Types type, int bx, int bz) { return heights[type.ordinal()][(bz & 15) << 4 | (bx & 15)]; }

    @Override
    public Set<BlockPos> m_5928_() {
        Set<BlockPos> out = new LinkedHashSet<>();
        for (BlockPos p : level.blockEntityPositions())
            if (p.m_123341_() >> 4 == x && p.m_123343_() >> 4 == z) out.add(p);
        return out;
    }
}
