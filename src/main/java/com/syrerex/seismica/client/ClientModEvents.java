/*
 * Registers the client's HUD overlays and block-entity renderers on the mod event bus, on
 * Dist.CLIENT only: EEWOverlay and ClientNewsTicker drawn above all other overlays, and renderers
 * for the SEISMIC_TV and SEISMIC_DAMPER block-entity types.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client mod-bus registrations: the HUD overlays and the block-entity renderers. */
@Mod.EventBusSubscriber(modid = "seismica", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {}

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("eew_overlay", EEWOverlay::render);
        // ClientNewsTicker.render takes only the graphics and the screen size, so the lambda drops
        // the gui and partialTick arguments.
        event.registerAboveAll("news_ticker", (gui, g, partialTick, width, height) -> ClientNewsTicker.render(g, width, height));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.SEISMIC_TV.get(), SeismicTVRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SEISMIC_DAMPER.get(), SeismicDamperRenderer::new);
    }
}
