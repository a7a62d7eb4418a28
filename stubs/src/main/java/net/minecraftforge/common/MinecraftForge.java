// Stand-in for Forge 47's net.minecraftforge.common.MinecraftForge, written for this project from the mod's calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    private MinecraftForge() {}

    /** The game event bus. */
    public static final IEventBus EVENT_BUS = IEventBus.create();
}
