/*
 * Opens the mod's screens by passing a new screen object to the client's screen setter, which
 * replaces whatever screen is showing; every screen except the TV one is built from the block
 * position the caller supplies.
 */
package com.syrerex.seismica.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Thin client-only helpers that open the mod's screens.
 */
public final class ClientHooks {
    private ClientHooks() {}

    public static void openSeismograph(BlockPos pos) {
        Minecraft.m_91087_().m_91152_(new SeismographScreen(pos));
    }

    public static void openRadar(BlockPos pos) {
        Minecraft.m_91087_().m_91152_(new RadarScreen(pos));
    }

    public static void openStationNaming(BlockPos pos) {
        Minecraft.m_91087_().m_91152_(new StationNamingScreen(pos));
    }

    public static void openFaultMap(BlockPos pos) {
        Minecraft.m_91087_().m_91152_(new FaultMapScreen(pos));
    }

    public static void openStationViewer(BlockPos pos) {
        Minecraft.m_91087_().m_91152_(new StationViewerScreen(pos));
    }

    /**
     * Unlike the other helpers, this one takes no block position, and the TV screen is constructed
     * with no arguments.
     */
    public static void openTV() {
        Minecraft.m_91087_().m_91152_(new SeismicTVScreen());
    }
}
