// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.FlatLevelSource, written for this project:
// flat land with its grass at y=63 for x below seaStartX, open sea (water up to y=62 over a sand floor) from there on.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * The layers are fixed and chosen by x alone rather than built from settings, and z is never read.
 */
public class FlatLevelSource implements ChunkGenerator {
    private static final BlockState BEDROCK = Blocks.BEDROCK.m_49966_(), STONE = Blocks.STONE.m_49966_(),
            DIRT = Blocks.DIRT.m_49966_(), GRASS = Blocks.GRASS_BLOCK.m_49966_(), SAND = Blocks.SAND.m_49966_(),
            WATER = Blocks.f_49990_.m_49966_(), AIR = Blocks.f_50016_.m_49966_();
    private final int seaStartX;

    public FlatLevelSource(int seaStartX) { this.seaStartX = seaStartX; }

    @Override
    public BlockState blockAt(int x, int y, int z) {
        if (y == -64) return BEDROCK;
        if (x < seaStartX) {
            return y < 60 ? STONE : y < 63 ? DIRT : y == 63 ? GRASS : AIR;
        }
        return y < 40 ? STONE : y < 44 ? SAND : y < 63 ? WATER : AIR;
    }

    @Override
    public int topY(int x, int z) { return x < seaStartX ? 64 : 63; }
}
