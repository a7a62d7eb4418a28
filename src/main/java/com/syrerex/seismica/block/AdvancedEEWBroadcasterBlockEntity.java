/*
 * Advanced EEW broadcaster block entity; every behaviour comes from the base broadcaster.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class AdvancedEEWBroadcasterBlockEntity extends EEWBroadcasterBlockEntity {
    public AdvancedEEWBroadcasterBlockEntity(BlockPos pos, BlockState state) {
        // Differs from the base only in its registered type and the trailing true argument.
        super(ModBlockEntities.ADVANCED_EEW_BROADCASTER.get(), pos, state, true);
    }
}
