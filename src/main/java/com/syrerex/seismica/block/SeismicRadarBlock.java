/*
 * Defines a block that faces one of the horizontal directions. Its state stores FACING, and it
 * creates the standard or the advanced radar block entity depending on the advanced flag given at
 * construction. The ticker hook passes matching block entities to
 * SeismicRadarBlockEntity.serverTick. The use hook opens the radar screen through
 * ClientHooks.openRadar with the clicked position.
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

/** Sismik radar bloğu: menzildeki depremleri izleyen blok varlığını taşır;
 *  istemcide sağ tıklanınca radar ekranını açar. */
public class SeismicRadarBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    private final boolean advanced;

    public SeismicRadarBlock(BlockBehaviour.Properties props) {
        // The single-argument form always builds the standard model.
        this(props, false);
    }

    /** {@code advanced} = gelişmiş model (kendi blok varlığı ve menzil ayarı). */
    public SeismicRadarBlock(BlockBehaviour.Properties props, boolean advanced) {
        super(props);
        this.advanced = advanced;
        // The default state faces NORTH, so a state built without placement data still has a
        // FACING value.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Placement starts from the default state and overrides only FACING, using a direction
        // taken from the placement context.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The ticker below casts whatever entity this returns to SeismicRadarBlockEntity before
        // calling serverTick.
        return advanced ? new AdvancedSeismicRadarBlockEntity(pos, state)
                        : new SeismicRadarBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // No ticker is returned when f_46443_ is set; serverTick also returns at once for any
        // level that is not a ServerLevel.
        if (level.f_46443_) return null;
        BlockEntityType<?> want = advanced ? ModBlockEntities.ADVANCED_SEISMIC_RADAR.get()
                                           : ModBlockEntities.SEISMIC_RADAR.get();
        // Comparing against the type that matches this block's flag keeps the lambda's cast from
        // running on any other entity type.
        if (type != want) return null;
        return (lvl, pos, st, be) -> SeismicRadarBlockEntity.serverTick(lvl, pos, st,
                (SeismicRadarBlockEntity) be);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            // The nested supplier delays loading ClientHooks until the CLIENT distribution check
            // passes.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openRadar(pos));
        }
        // The result is chosen from f_46443_, the same flag that gates opening the screen.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
