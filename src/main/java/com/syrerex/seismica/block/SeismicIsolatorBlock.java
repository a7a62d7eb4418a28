package com.syrerex.seismica.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Seismic isolator: its block entity registers with the quake manager; 4+ under a building stop its collapse. */
public class SeismicIsolatorBlock extends BaseEntityBlock {

    public SeismicIsolatorBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SeismicIsolatorBlockEntity(pos, state);
    }
}
