/*
 * Keeps the level's EarthquakeManager aware of where isolators are. On load the position is
 * registered, and it is unregistered when the entity is removed and again when its chunk unloads.
 * All three calls run only when the level is a ServerLevel, and only the position is passed to the
 * manager.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Seismic Isolator. Registers its position with the EarthquakeManager while it
 * is loaded and unregisters when removed or unloaded.
 */
public class SeismicIsolatorBlockEntity extends BlockEntity {

    public SeismicIsolatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEISMIC_ISOLATOR.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel sl) {
            EarthquakeManager.get(sl).registerIsolator(f_58858_);
        }
    }

    @Override
    public void m_7651_() {
        if (f_58857_ instanceof ServerLevel sl) {
            EarthquakeManager.get(sl).unregisterIsolator(f_58858_);
        }
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        // Chunk unload also unregisters, so both exit paths mirror the registration in onLoad and
        // use the same position.
        if (f_58857_ instanceof ServerLevel sl) {
            EarthquakeManager.get(sl).unregisterIsolator(f_58858_);
        }
        super.onChunkUnloaded();
    }
}
