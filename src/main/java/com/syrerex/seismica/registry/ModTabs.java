/*
 * Builds the single creative tab, MAIN, and feeds it all 23 items from ModItems. The whole builder
 * sits inside the registry supplier, and the icon and contents are further lambdas. As a result,
 * the ModItems get() calls inside them run after item registration, not when this class loads.
 */
package com.syrerex.seismica.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModTabs {

    private ModTabs() {}

    /**
     * Keyed by Registries.f_279569_ rather than a ForgeRegistries constant like the other
     * registries. It is declared above MAIN so it is set before MAIN's initialiser calls register.
     */
    public static final DeferredRegister<CreativeModeTab> REGISTRY =
            DeferredRegister.create(Registries.f_279569_, "seismica");

    /**
     * The icon supplier builds a fresh seismograph ItemStack each time it is called.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = REGISTRY.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.seismica"))
                    .m_257737_(() -> new ItemStack(ModItems.SEISMOGRAPH.get()))
                    .m_257501_((params, out) -> {
                        // Instruments
                        out.m_246326_(ModItems.SEISMOGRAPH.get());
                        out.m_246326_(ModItems.SEISMIC_SENSOR.get());
                        out.m_246326_(ModItems.EEW_BROADCASTER.get());
                        out.m_246326_(ModItems.ADVANCED_EEW_BROADCASTER.get());
                        out.m_246326_(ModItems.SEISMIC_RADAR.get());
                        out.m_246326_(ModItems.ADVANCED_SEISMIC_RADAR.get());
                        out.m_246326_(ModItems.STATION.get());
                        out.m_246326_(ModItems.FAULT_MAP.get());
                        out.m_246326_(ModItems.ADVANCED_FAULT_MAP.get());
                        out.m_246326_(ModItems.STATION_VIEWER.get());
                        out.m_246326_(ModItems.ADVANCED_STATION_VIEWER.get());
                        // Dampers
                        out.m_246326_(ModItems.SEISMIC_DAMPER_MK1.get());
                        out.m_246326_(ModItems.SEISMIC_DAMPER_MK2.get());
                        out.m_246326_(ModItems.SEISMIC_DAMPER_MK3.get());
                        out.m_246326_(ModItems.SEISMIC_DAMPER_MK4.get());
                        out.m_246326_(ModItems.SEISMIC_ISOLATOR.get());
                        // Items reach out in the order of these calls, which differs from
                        // ModItems' registration order. For example, the siren comes right after
                        // the isolator here, ahead of the charge and TV that were registered
                        // before it.
                        out.m_246326_(ModItems.EARTHQUAKE_SIREN.get());
                        out.m_246326_(ModItems.SEISMIC_CHARGE.get());
                        out.m_246326_(ModItems.SEISMIC_TV.get());
                        out.m_246326_(ModItems.REINFORCED_CONCRETE.get());
                        // Each of the 23 ModItems entries is passed exactly once in this lambda. A
                        // new item needs its own call here to be passed to out.
                        out.m_246326_(ModItems.RICHTER_METER.get());
                        out.m_246326_(ModItems.FAULT_SCANNER.get());
                        out.m_246326_(ModItems.HARD_HAT.get());
                    })
                    .m_257652_());
}
