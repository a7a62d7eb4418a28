package com.syrerex.seismica.block;

import com.syrerex.seismica.client.SeismicTVScreen;

import net.minecraft.client.Minecraft;

public final class ClientHooksTV {
    private ClientHooksTV() {}

    public static void openTV() {
        Minecraft.m_91087_().m_91152_(new SeismicTVScreen());
    }
}
