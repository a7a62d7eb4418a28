/*
 * Advanced seismic radar block entity; every behaviour comes from the base radar.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class AdvancedSeismicRadarBlockEntity extends SeismicRadarBlockEntity {
    public AdvancedSeismicRadarBlockEntity(BlockPos pos, BlockState state) {
        // Differs from the base only in its registered type and the trailing true argument.
        super(ModBlockEntities.ADVANCED_SEISMIC_RADAR.get(), pos, state, true);
    }
}
