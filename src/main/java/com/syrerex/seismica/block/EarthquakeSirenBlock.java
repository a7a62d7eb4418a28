/*
 * Defines the siren block, which gives each placed siren an EarthquakeSirenBlockEntity and
 * supplies a ticker only when level.f_46443_ is false. That ticker is built through m_152132_
 * against the EARTHQUAKE_SIREN type and forwards each tick to the static
 * EarthquakeSirenBlockEntity.serverTick. The block keeps no state of its own.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Earthquake siren: its block entity wails while strong shaking reaches it. */
public class EarthquakeSirenBlock extends BaseEntityBlock {

    public EarthquakeSirenBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * BaseEntityBlock alone would leave the block invisible, so MODEL is returned to draw its
     * ordinary model.
     */
    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EarthquakeSirenBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.EARTHQUAKE_SIREN.get(),
                        (l, p, s, e) -> EarthquakeSirenBlockEntity.serverTick(l, p, s, (EarthquakeSirenBlockEntity) e));
    }
}
