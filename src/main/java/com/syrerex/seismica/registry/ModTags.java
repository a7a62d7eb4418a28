/*
 * Defines five block tag keys under "seismica". Only the keys are made here; which blocks carry
 * each tag comes from tag data loaded with the game, not from this class.
 */
package com.syrerex.seismica.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Block tags.
 */
public final class ModTags {

    /**
     * BlockTags.create turns the id seismica:quake_immune into a key. Code can then test blocks
     * against it without holding any block list.
     */
    public static final TagKey<Block> QUAKE_IMMUNE =
            BlockTags.create(new ResourceLocation("seismica", "quake_immune"));

    public static final TagKey<Block> FRAGILE =
            BlockTags.create(new ResourceLocation("seismica", "fragile"));

    public static final TagKey<Block> LIQUEFIABLE =
            BlockTags.create(new ResourceLocation("seismica", "liquefiable"));

    public static final TagKey<Block> REINFORCED =
            BlockTags.create(new ResourceLocation("seismica", "reinforced"));

    public static final TagKey<Block> NATURAL_TERRAIN =
            BlockTags.create(new ResourceLocation("seismica", "natural_terrain"));

    /**
     * Only static members; no instances.
     */
    private ModTags() {}
}
