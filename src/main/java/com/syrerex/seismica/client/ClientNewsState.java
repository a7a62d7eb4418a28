package com.syrerex.seismica.client;

/**
 * Latest known quake location + time, updated when a news alert
 * arrives, so client screens can read it without asking the server.
 */
public final class ClientNewsState {
    private ClientNewsState() {}

    public static volatile boolean has = false;
    public static volatile double lastX, lastZ;
    public static volatile float  lastMag;
    public static volatile long   lastTime = Long.MIN_VALUE;
    /** Tsunami level and the world tick it was set; -1 = none. */
    public static volatile int    tsunamiLevel = -1;
    public static volatile long   tsunamiTime  = Long.MIN_VALUE;

    public static void setLatest(double x, double z, float mag, long time) {
        lastX = x; lastZ = z; lastMag = mag; lastTime = time; has = true;
    }

    public static void setTsunami(int level, long time) {
        tsunamiLevel = level;
        tsunamiTime  = time;
    }
}
