package com.syrerex.seismica.block;

import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.registry.ModBlockEntities;
import com.syrerex.seismica.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class EarthquakeSirenBlockEntity extends BlockEntity {

    /** MMI at/above which the siren starts sounding. */
    private static final double TRIGGER_MMI = 8.0;
    /** Lower MMI that keeps an already wailing siren going. */
    private static final double RELEASE_MMI = 7.0;
    /** Ticks between replays of the siren sound. */
    private static final long LOOP_TICKS = 244L;
    /** Check the shaking intensity only a few times per second. */
    private static final long SAMPLE_EVERY = 4;

    private long nextPlayAt = 0;
    private boolean wailing = false;

    public EarthquakeSirenBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.EARTHQUAKE_SIREN.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EarthquakeSirenBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        long now = sl.m_46467_();
        if (now % SAMPLE_EVERY != 0) return;

        EarthquakeManager.Strongest st =
                EarthquakeManager.get(sl).strongestAt(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5, now);
        SeismicMath.ShakeSample s = st.sample();
        double mmi = s.sArrived() ? s.mmi() : 0.0;

        boolean severe = be.wailing ? mmi >= RELEASE_MMI : mmi >= TRIGGER_MMI;
        if (severe) {
            if (now >= be.nextPlayAt) {
                sl.m_5594_(null, pos, ModSounds.EARTHQUAKE_SIREN.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
                be.nextPlayAt = now + LOOP_TICKS;
                be.wailing = true;
            }
        } else if (be.wailing) {
            // Shaking ended: reset so the next sustained quake gets a fresh, full siren.
            be.wailing = false;
            be.nextPlayAt = 0;
        }
    }
}
