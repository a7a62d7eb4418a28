/*
 * Defines a horizontally facing viewer block whose boolean flag chooses between the plain and the
 * advanced block entity. The same flag decides which entity type gets a server ticker. Placing the
 * block turns its front toward the player. Right-clicking on the client asks ClientHooks to open
 * the viewer for that position, while the server only reports the interaction as consumed.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.client.ClientHooks;
import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Station Viewer block, in a normal and an advanced variant. A right-click
 * opens the viewer screen client-side.
 */
public class StationViewerBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Fixed at construction, this flag decides both the entity class created and the entity type
     * that receives a ticker, which keeps the two paired.
     */
    private final boolean advanced;

    public StationViewerBlock(BlockBehaviour.Properties props, boolean advanced) {
        super(props);
        this.advanced = advanced;
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(FACING); }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Takes the opposite of the placer's horizontal look direction, so a player looking north
        // places a viewer facing south, toward them.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return advanced ? new AdvancedStationViewerBlockEntity(pos, state)
                        : new StationViewerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_) return null;
        BlockEntityType<?> want = advanced ? ModBlockEntities.ADVANCED_STATION_VIEWER.get() : ModBlockEntities.STATION_VIEWER.get();
        // Any other type gets no ticker, which also keeps the cast in the lambda from receiving an
        // unexpected entity.
        if (type != want) return null;
        return (l, p, s, e) -> StationViewerBlockEntity.serverTick(l, p, s, (StationViewerBlockEntity) e);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The nested supplier keeps the client-only ClientHooks reference from being loaded on a
        // dedicated server.
        if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openStationViewer(pos));
        // Reports success on the client and consume on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
