/*
 * Makes a block whose redstone output is simply its POWER state value. The ticker exists only on
 * the server and hands each tick to SeismicSensorBlockEntity.serverTick, which rewrites POWER; the
 * signal method reads it back for every side. A right-click on the server asks EarthquakeManager
 * for the ground amplitude at the block's centre and shows it with the signal level.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Placeable tremor detector. Every 2 ticks its block entity reads the local
 * ground shaking and stores a quantised signal level in POWER, which the block
 * emits as a redstone signal. A right-click chat readout shows the ground
 * amplitude and the signal level.
 */
public class SeismicSensorBlock extends BaseEntityBlock {

    /**
     * Reuses a shared vanilla integer property, so its range is set there; the tick code stores
     * whatever sensorSignalAt returns, so that value must stay inside this range or changing the
     * state fails.
     */
    public static final IntegerProperty POWER = BlockStateProperties.f_61426_;

    public SeismicSensorBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is zero, so a freshly placed sensor stays silent until a server tick
        // raises it.
        m_49959_(f_49792_.m_61090_().m_61124_(POWER, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(POWER); }
    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }

    /**
     * Without this flag neighbours would not ask the block for the power level below.
     */
    @Override public boolean m_7899_(BlockState state) { return true; }
    /**
     * The direction is ignored, so the same level is emitted toward every side.
     */
    @Override public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
        return state.m_61143_(POWER);
    }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SeismicSensorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker; the helper also returns null unless the requested type is the
        // sensor's own type, so the cast in the lambda only sees sensor entities.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.SEISMIC_SENSOR.get(),
                        (l, p, s, e) -> SeismicSensorBlockEntity.serverTick(l, p, s, (SeismicSensorBlockEntity) e));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Amplitude is sampled at the horizontal centre (x + 0.5, z + 0.5) at the current game
        // time and formatted to two decimals, so 0.4567 shows as "0.46"; the final true sends the
        // message to the action bar rather than to chat.
        if (!level.f_46443_ && level instanceof ServerLevel sl) {
            int sig = state.m_61143_(POWER);
            double amp = EarthquakeManager.get(sl).groundAmplitudeAt(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5, sl.m_46467_());
            player.m_5661_(Component.m_237110_("block.seismica.seismic_sensor.status",
                    sig, String.format("%.2f", amp)), true);
        }
        // Reports success on the client and consume on the server, so the hand swing plays once.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
