package com.syrerex.seismica.core.destruction;

import com.syrerex.seismica.SeismicaConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Chunk access for block damage: lets damage reach chunks that aren't loaded
 * (config forceLoadDamage) within damageRange of a player, by loading them.
 */
public final class ForceLoadHelper {
    private ForceLoadHelper() {}

    /** True when the chunk at pos is loaded, or was loaded now because force loading is allowed
     *  and pos lies within damageRange of a player. */
    public static boolean ensureLoaded(ServerLevel level, BlockPos pos, boolean allowForce) {
        if (level.m_46805_(pos)) return true;
        if (!allowForce || !SeismicaConfig.COMMON.forceLoadDamage.get()) return false;
        double range = SeismicaConfig.COMMON.damageRange.get();
        for (ServerPlayer p : level.m_6907_()) {
            if (Math.hypot(p.m_20185_() - (pos.m_123341_() + 0.5), p.m_20189_() - (pos.m_123343_() + 0.5)) <= range) {
                return forceLoad(level, pos);
            }
        }
        return false;
    }

    /** Loads the chunk at pos if needed; true when it is loaded. */
    public static boolean forceLoad(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos)) level.m_46745_(pos);
        return level.m_46805_(pos);
    }
}
