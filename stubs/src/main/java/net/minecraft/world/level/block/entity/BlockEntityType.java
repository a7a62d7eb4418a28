// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BlockEntityType, written for this project from the mod's calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    private BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    /** Host: a new block entity of this type. */
    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    /** Host: may this type sit on that state's block? */
    public boolean isValid(BlockState state) { return validBlocks.contains(state.m_60734_()); }

    @Override public String toString() { return "BlockEntityType{" + BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(this) + "}"; }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> blocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            // Set.of throws on a block listed twice, where Minecraft copies into an immutable set
            // that keeps one.
            return new Builder<>(factory, Set.of(blocks));
        }

        /**
         * The data-fixer type is ignored here, while Minecraft keeps it in the built type.
         */
        public BlockEntityType<T> m_58966_(com.mojang.datafixers.types.Type<?> type) {
            return new BlockEntityType<>(factory, blocks);
        }
    }
}
