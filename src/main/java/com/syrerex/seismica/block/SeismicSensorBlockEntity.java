/*
 * Drives the sensor's redstone level from the server tick. On each even game tick it asks
 * EarthquakeManager for the signal at the block's centre. Only when that differs from the stored
 * POWER does it write the new state, play a beep on a rise from zero, and wake the neighbouring
 * redstone.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.registry.ModBlockEntities;
import com.syrerex.seismica.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SeismicSensorBlockEntity extends BlockEntity {

    public SeismicSensorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEISMIC_SENSOR.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SeismicSensorBlockEntity be) {
        // Odd game ticks return early, which halves the sampling cost, so a change in the ground
        // shows up within two ticks.
        if (!(level instanceof ServerLevel sl) || sl.m_46467_() % 2 != 0) return;
        int target = EarthquakeManager.get(sl).sensorSignalAt(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5, sl.m_46467_());
        int current = state.m_61143_(SeismicSensorBlock.POWER);
        if (target != current) {
            // Audible "new tremor" chirp at the quiet→ringing transition.
            if (current == 0 && target > 0) {
                sl.m_5594_(null, pos, ModSounds.SENSOR_BEEP.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
            }
            // Flag 3 both updates neighbours and sends the new state to clients, so the rendered
            // block and its redstone output stay in step.
            sl.m_7731_(pos, state.m_61124_(SeismicSensorBlock.POWER, target), 3);
            // Notify neighbours so redstone around the sensor reacts to the new level.
            sl.m_46672_(pos, state.m_60734_());
        }
    }
}
