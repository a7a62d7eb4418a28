/*
 * Defines the seismograph block, which creates a SeismographBlockEntity, ticks it through
 * SeismographBlockEntity.serverTick when level.f_46443_ is false, and on right-click only calls
 * ClientHooks.openSeismograph. Any recording is left to the entity's tick, and the block keeps no
 * state.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.client.ClientHooks;
import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** Seismograph: records nearby quakes; a right-click opens its screen client-side. */
public class SeismographBlock extends BaseEntityBlock {

    public SeismographBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /**
     * Without this override BaseEntityBlock would leave the block invisible.
     */
    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SeismographBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.SEISMOGRAPH.get(),
                        (l, p, s, e) -> SeismographBlockEntity.serverTick(l, p, s, (SeismographBlockEntity) e));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The screen call goes through DistExecutor with a nested supplier, so ClientHooks is
        // touched only on Dist.CLIENT; with f_46443_ false nothing happens and only the m_19078_
        // result is returned.
        if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openSeismograph(pos));
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
