/*
 * Hooks the mod into Forge when it is constructed: each deferred content registry is attached to
 * the mod event bus, a common-setup listener is added, and the common and client config specs are
 * registered, with network registration deferred until common setup.
 */
package com.syrerex.seismica;

import com.mojang.logging.LogUtils;
import com.syrerex.seismica.network.ModNetwork;
import com.syrerex.seismica.registry.ModBlockEntities;
import com.syrerex.seismica.registry.ModBlocks;
import com.syrerex.seismica.registry.ModEffects;
import com.syrerex.seismica.registry.ModItems;
import com.syrerex.seismica.registry.ModSounds;
import com.syrerex.seismica.registry.ModTabs;

import net.minecraft.world.level.GameRules;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Seismica mod entry point: registers the mod's content registries and configs,
 * and sets up networking during common setup.
 */
@Mod(Seismica.MODID)
public class Seismica {
    public static final String MODID = "seismica";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Gamerule gating quake block damage; true = destruction is allowed. */
    public static final GameRules.Key<GameRules.BooleanValue> RULE_QUAKE_GRIEFING =
            GameRules.m_46189_("seismicaGriefing", GameRules.Category.MISC,
                    GameRules.BooleanValue.m_46250_(true));

    public Seismica() {
        // Deferred registers must join the mod event bus here, before Forge fires its registry
        // events, or their entries are never created.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        ModBlocks.REGISTRY.register(bus);
        ModItems.REGISTRY.register(bus);
        ModBlockEntities.REGISTRY.register(bus);
        ModSounds.REGISTRY.register(bus);
        ModEffects.REGISTRY.register(bus);
        ModTabs.REGISTRY.register(bus);

        // The listener is bound to this instance and runs once during common setup.
        bus.addListener(this::commonSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SeismicaConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SeismicaConfig.CLIENT_SPEC);

        LOGGER.info("Seismica loaded - the ground is no longer guaranteed.");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Network registration is queued to run on the main thread after the parallel setup phase,
        // not on the setup worker thread.
        event.enqueueWork(ModNetwork::register);
    }
}
