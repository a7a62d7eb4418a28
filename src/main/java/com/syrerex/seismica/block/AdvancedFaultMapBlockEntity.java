/*
 * Advanced fault map block entity; every behaviour comes from the base fault map.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class AdvancedFaultMapBlockEntity extends FaultMapBlockEntity {
    public AdvancedFaultMapBlockEntity(BlockPos pos, BlockState state) {
        // Differs from the base only in its registered type and the trailing true argument.
        super(ModBlockEntities.ADVANCED_FAULT_MAP.get(), pos, state, true);
    }
}
