/*
 * Advanced station viewer block entity; every behaviour comes from the base viewer.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class AdvancedStationViewerBlockEntity extends StationViewerBlockEntity {
    public AdvancedStationViewerBlockEntity(BlockPos pos, BlockState state) {
        // Differs from the base only in its registered type and the trailing true argument.
        super(ModBlockEntities.ADVANCED_STATION_VIEWER.get(), pos, state, true);
    }
}
