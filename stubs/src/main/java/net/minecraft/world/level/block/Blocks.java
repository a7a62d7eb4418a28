// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks, written for this project from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    private Blocks() {}

    /**
     * Air and water are plain Block instances marked by their properties here, whereas Minecraft
     * builds them as an AirBlock and a LiquidBlock.
     */
    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().air()));
    public static final Block f_49990_ = reg("water", new Block(Properties.m_284310_().m_284180_(MapColor.WATER).m_60978_(100f).fluid(Fluids.WATER)));
    public static final Block f_50127_ = reg("snow_block", block(MapColor.SNOW, 0.2f, 0.2f, SoundType.f_56742_));
    // Host: the rest of the stand-in's own vanilla blocks (world generation and building).
    public static final Block BEDROCK = reg("bedrock", block(MapColor.STONE, -1f, 3600000f, SoundType.f_56742_));
    public static final Block STONE = reg("stone", block(MapColor.STONE, 1.5f, 6f, SoundType.f_56742_));
    public static final Block DIRT = reg("dirt", block(MapColor.DIRT, 0.5f, 0.5f, SoundType.GRAVEL));
    public static final Block GRASS_BLOCK = reg("grass_block", block(MapColor.GRASS, 0.6f, 0.6f, SoundType.GRAVEL));
    /**
     * Sand and gravel are plain Block instances here, not the falling-block classes Minecraft uses
     * for them.
     */
    public static final Block SAND = reg("sand", block(MapColor.SAND, 0.5f, 0.5f, SoundType.GRAVEL));
    public static final Block GRAVEL = reg("gravel", block(MapColor.STONE, 0.6f, 0.6f, SoundType.GRAVEL));
    public static final Block STONE_BRICKS = reg("stone_bricks", block(MapColor.STONE, 1.5f, 6f, SoundType.f_56742_));
    public static final Block OAK_LEAVES = reg("oak_leaves", block(MapColor.PLANT, 0.2f, 0.2f, SoundType.GRAVEL));
    public static final Block GLASS = reg("glass", block(MapColor.NONE, 0.3f, 0.3f, SoundType.GLASS));
    public static final Block CHEST = reg("chest", new ChestBlock(Properties.m_284310_().m_284180_(MapColor.WOOD).m_60978_(2.5f).m_60918_(SoundType.WOOD)));

    private static Block block(MapColor color, float hardness, float resistance, SoundType sound) {
        return new Block(Properties.m_284310_().m_284180_(color).m_60913_(hardness, resistance).m_60918_(sound));
    }

    private static Block reg(String name, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", name), block);
    }
}
