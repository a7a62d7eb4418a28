/*
 * Defines the station block, which keeps the StationRegistry in step with where stations stand.
 * Placing one on a ServerLevel adds its position under the empty name, and removing it drops the
 * entry. A right-click only asks ClientHooks to open the naming screen when level.f_46443_ is set.
 * The block entity comes from m_142194_ and gets no ticker.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.client.ClientHooks;
import com.syrerex.seismica.core.StationRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Seismic station. Registers itself (unnamed) in the StationRegistry when placed
 * and unregisters when removed; a right-click opens the naming screen client-side.
 */
public class StationBlock extends BaseEntityBlock {

    public StationBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new StationBlockEntity(pos, state);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.m_6807_(state, level, pos, oldState, moved);
        // The oldState check skips states that were already this block, so a state change on an
        // existing station does not reset its stored name to "".
        if (level instanceof ServerLevel sl && !oldState.m_60713_(this)) StationRegistry.get(sl).put(pos, "");
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Mirrors the add: the entry is dropped only when the station turns into a different
        // block, not when its state merely changes.
        if (level instanceof ServerLevel sl && !newState.m_60713_(this)) StationRegistry.get(sl).remove(pos);
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openStationNaming(pos));
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
