package com.syrerex.seismica.api;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired when an earthquake is about to start. The event is cancelable.
 *
 * magnitude  – the magnitude of the quake.
 * aftershock – true when this quake is an aftershock.
 */
@Cancelable
public class EarthquakeStartEvent extends Event {

    private final ServerLevel level;
    private final double x;
    private final double z;
    private final float depth;
    private final float magnitude;
    private final boolean aftershock;

    public EarthquakeStartEvent(ServerLevel level, double x, double z,
                                float depth, float magnitude, boolean aftershock) {
        this.level      = level;
        this.x          = x;
        this.z          = z;
        this.depth      = depth;
        this.magnitude  = magnitude;
        this.aftershock = aftershock;
    }

    public ServerLevel getLevel()      { return level; }
    public double      getX()          { return x; }
    public double      getZ()          { return z; }
    public float       getDepth()      { return depth; }
    public float       getMagnitude()  { return magnitude; }
    public boolean     isAftershock()  { return aftershock; }
}
