// Stand-in for Minecraft 1.20.1's net.minecraft.tags.BlockTags (with Forge's create helper), written for this project from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    public static final TagKey<Block> f_13029_ = vanilla("sand");
    public static final TagKey<Block> f_13061_ = vanilla("base_stone_overworld");
    public static final TagKey<Block> f_144274_ = vanilla("dirt");
    /** Host: leaves, left out of the MOTION_BLOCKING_NO_LEAVES heightmap. */
    public static final TagKey<Block> LEAVES = vanilla("leaves");

    public static TagKey<Block> create(ResourceLocation id) { return TagKey.create(Registries.BLOCK, id); }

    private static TagKey<Block> vanilla(String path) { return create(new ResourceLocation("minecraft", path)); }
}
