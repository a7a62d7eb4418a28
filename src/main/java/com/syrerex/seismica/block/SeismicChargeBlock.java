/*
 * Detonates the charge on the server: it clears the block, sets off one explosion of power 6 at
 * the block's centre and spawns particles. It then queues a blast cloud and a shockwave with the
 * level's EarthquakeManager, pushes nearby players away and sends an S2CBlast packet to the
 * dimension. When f_46443_ is true the call returns early, so the effects run only on the other
 * side.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.network.ModNetwork;
import com.syrerex.seismica.network.S2CBlast;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Seismic Charge — right-click to detonate: a single explosion, a blast cloud,
 * a shockwave and knockback for nearby players.
 */
public class SeismicChargeBlock extends Block {

    public SeismicChargeBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Only this early return keeps the ServerLevel cast below from running where f_46443_ is
        // true.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        detonate((ServerLevel) level, pos);
        return InteractionResult.CONSUME;
    }

    private void detonate(ServerLevel level, BlockPos pos) {
        // Adding 0.5 on each axis centres every effect on the block rather than on its corner.
        double cx = pos.m_123341_() + 0.5, cy = pos.m_123342_() + 0.5, cz = pos.m_123343_() + 0.5;

        // the charge is consumed
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

        // one-shot blast: a single heavy explosion
        level.m_254849_(null, cx, cy, cz, 6.0F, Level.ExplosionInteraction.BLOCK);

        level.m_8767_(ParticleTypes.f_123812_, cx, cy, cz, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123744_, cx, cy, cz, 120, 4.0, 4.0, 4.0, 0.2);

        // persistent billowing blast cloud
        EarthquakeManager.get(level).addBlastCloud(level, cx, cy, cz);

        // shockwave spreading from the blast
        EarthquakeManager.get(level).addShockwave(level, cx, cy, cz, 500.0);

        // blast knockback
        Vec3 centre = new Vec3(cx, cy, cz);
        // Players more than 70 blocks away are skipped. Strength falls linearly from 4.0, for
        // example to 3.0 at 20 blocks, and hits the 0.6 floor at 68 blocks.
        for (Player pl : level.m_6907_()) {
            double d = pl.m_20182_().m_82554_(centre);
            if (d > 70) continue;
            Vec3 push = pl.m_20182_().m_82546_(centre).m_82541_()
                    .m_82490_(Math.max(0.6, 4.0 - d / 20.0));
            // Only the horizontal parts of the push are kept, and vertical velocity is always set
            // to 0.9.
            pl.m_5997_(push.f_82479_, 0.9, push.f_82481_);
            pl.f_19864_ = true;
        }

        ModNetwork.toDimension(level, new S2CBlast(cx, cy, cz));
    }
}
