// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockBehaviour, written for this project from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.state.properties.Property;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

/** Behaviour a block can override, and the per-state view of it. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** Host: this block's properties. */
    public Properties properties() { return properties; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public boolean m_7899_(BlockState state) { return false; }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /** onPlace: the block was just set here (server side). */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {}

    /** onRemove: the block here is being replaced; its block entity goes when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (state.m_155947_() && !newState.m_60713_(state.m_60734_())) level.removeBlockEntity(pos);
    }

    public static class Properties {
        public MapColor mapColor = MapColor.NONE;
        public float destroyTime, explosionResistance;
        public SoundType soundType = SoundType.f_56742_;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public boolean requiresCorrectTool, noCollision, isAir;
        public net.minecraft.world.level.material.Fluid fluid;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor c) { mapColor = c; return this; }

        public Properties m_60913_(float hardness, float resistance) {
            destroyTime = hardness;
            explosionResistance = resistance;
            return this;
        }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }

        public Properties m_60918_(SoundType s) { soundType = s; return this; }

        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }

        public Properties m_60999_() { requiresCorrectTool = true; return this; }

        /** Host: entities and heightmaps pass through it. */
        public Properties noCollision() { noCollision = true; return this; }

        /** Host: the block is air. */
        public Properties air() { isAir = true; noCollision = true; return this; }

        /** Host: the block is this fluid's source. */
        public Properties fluid(net.minecraft.world.level.material.Fluid f) { fluid = f; noCollision = true; return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        public Block m_60734_() { return owner; }

        public boolean m_60795_() { return owner.properties().isAir; }

        public boolean m_60713_(Block block) { return owner == block; }

        public boolean m_204336_(TagKey<Block> tag) { return tag.contains(BuiltInRegistries.f_256975_.m_7981_(owner)); }

        public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }

        public boolean m_155947_() { return owner instanceof EntityBlock; }

        public FluidState m_60819_() {
            // The fluid state comes only from the properties and ignores the block state, while in
            // Minecraft the block supplies it and liquid blocks derive it from their level
            // property.
            return owner.properties().fluid == null ? Fluids.EMPTY.defaultFluidState() : owner.properties().fluid.defaultFluidState();
        }

        public MapColor m_284242_(BlockGetter level, BlockPos pos) { return owner.properties().mapColor; }

        /** Host: does it stop entities (and count for the motion-blocking heightmaps)? */
        public boolean blocksMotion() { return !owner.properties().noCollision; }

        /** Host: the redstone signal it sends towards a direction. */
        public int getSignal(BlockGetter level, BlockPos pos, Direction dir) {
            // Minecraft's state asks the block for its signal directly, but this stub first needs
            // m_7899_ to be true and gives 0 otherwise, so a block that overrides only m_6378_
            // sends nothing.
            return owner.m_7899_((BlockState) this) ? owner.m_6378_((BlockState) this, level, pos, dir) : 0;
        }
    }
}
