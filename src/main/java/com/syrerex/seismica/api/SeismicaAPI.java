package com.syrerex.seismica.api;

import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;

import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

/**
 * Public integration API for the Seismica mod.
 *
 * <pre>
 *   // Start a 6.5M quake 200 blocks from origin
 *   int id = SeismicaAPI.startEarthquake(world, 200, 0, 20f, 6.5f);
 *
 *   // Query a shake intensity in another mod
 *   double mmi = SeismicaAPI.getIntensityAt(world, pos.getX(), pos.getZ());
 * </pre>
 */
public final class SeismicaAPI {

    private SeismicaAPI() {}

    /**
     * All active quakes in the given level, as an unmodifiable view.
     */
    public static List<Earthquake> getActiveEarthquakes(ServerLevel level) {
        return Collections.unmodifiableList(EarthquakeManager.get(level).getQuakes());
    }

    /**
     * MMI intensity at (x, z) from the strongest earthquake present.
     * Returns 0 until the S-wave of that quake has arrived.
     */
    public static double getIntensityAt(ServerLevel level, double x, double z) {
        EarthquakeManager.Strongest st =
                EarthquakeManager.get(level).strongestAt(x, z, level.m_46467_());
        return st.sample().sArrived() ? st.sample().mmi() : 0.0;
    }

    /**
     * Start a new earthquake at (x, z) and return its id.
     *
     * @param level     the ServerLevel
     * @param x         epicentre X coordinate
     * @param z         epicentre Z coordinate
     * @param depth     focal depth in blocks
     * @param magnitude magnitude of the quake
     * @return quake id, or -1 when no quake was spawned
     */
    public static int startEarthquake(ServerLevel level, double x, double z,
                                      float depth, float magnitude) {
        Earthquake q = EarthquakeManager.get(level)
                .spawnQuake(level, x, z, depth, magnitude, false, 0, 0);
        return q == null ? -1 : q.id;
    }
}
