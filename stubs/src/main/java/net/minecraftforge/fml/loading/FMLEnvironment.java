// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLEnvironment, written for this project: which side this run is.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * dist is writable here; in Forge it is final.
 */
public final class FMLEnvironment {
    private FMLEnvironment() {}

    /** The physical side; set by the loader. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
