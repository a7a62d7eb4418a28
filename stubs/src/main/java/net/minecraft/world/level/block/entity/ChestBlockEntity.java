// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.ChestBlockEntity, written for this project: an inventory block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    /**
     * Minecraft holds the chest type in BlockEntityType.CHEST, while this class registers and
     * keeps its own.
     */
    public static final BlockEntityType<ChestBlockEntity> TYPE = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(
            new ResourceLocation("minecraft", "chest"),
            BlockEntityType.Builder.<ChestBlockEntity>m_155273_(ChestBlockEntity::new, Blocks.CHEST).m_58966_(null));

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }
}
