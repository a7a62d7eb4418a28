/*
 * Declares every block in the "seismica" namespace as a lazily built registry entry. Each static
 * field hands REGISTRY a name and a supplier, and the supplier runs when the registry fires, not
 * when this class loads. Most blocks share one property set from machine(), which is built fresh
 * on each call so that per-block tweaks stay local. The charge, TV and concrete build their own
 * properties instead. Other code, such as ModItems, holds the RegistryObject fields and resolves
 * them with get() once registration has run.
 */
package com.syrerex.seismica.registry;

import com.syrerex.seismica.block.EEWBroadcasterBlock;
import com.syrerex.seismica.block.EarthquakeSirenBlock;
import com.syrerex.seismica.block.FaultMapBlock;
import com.syrerex.seismica.block.SeismicChargeBlock;
import com.syrerex.seismica.block.SeismicDamperBlock;
import com.syrerex.seismica.block.SeismicIsolatorBlock;
import com.syrerex.seismica.block.SeismicRadarBlock;
import com.syrerex.seismica.block.SeismicSensorBlock;
import com.syrerex.seismica.block.SeismicTVBlock;
import com.syrerex.seismica.block.SeismographBlock;
import com.syrerex.seismica.block.StationBlock;
import com.syrerex.seismica.block.StationViewerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All blocks.
 */
public final class ModBlocks {

    /**
     * Must stay declared above the block fields. Static initialisers run top to bottom, so if it
     * moved lower, each register(...) call below would find REGISTRY still null.
     */
    public static final DeferredRegister<Block> REGISTRY =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "seismica");

    /**
     * Holds only static members, so instances are blocked.
     */
    private ModBlocks() {}

    /**
     * Returns a new Properties object on every call. That is why the dampers can chain another
     * m_60913_ onto it without changing any other block's settings.
     */
    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60913_(2.5f, 8.0f)
                .m_60918_(SoundType.f_56743_);
    }

    public static final RegistryObject<Block> SEISMOGRAPH = REGISTRY.register("seismograph",
            () -> new SeismographBlock(machine()));
    public static final RegistryObject<Block> SEISMIC_SENSOR = REGISTRY.register("seismic_sensor",
            () -> new SeismicSensorBlock(machine()));
    public static final RegistryObject<Block> EEW_BROADCASTER = REGISTRY.register("eew_broadcaster",
            () -> new EEWBroadcasterBlock(machine()));
    /**
     * The extra true argument is the only difference from EEW_BROADCASTER. The radar pair follows
     * the same pattern, with the plain variant using the one-argument constructor.
     */
    public static final RegistryObject<Block> ADVANCED_EEW_BROADCASTER = REGISTRY.register("advanced_eew_broadcaster",
            () -> new EEWBroadcasterBlock(machine(), true));
    public static final RegistryObject<Block> SEISMIC_RADAR = REGISTRY.register("seismic_radar",
            () -> new SeismicRadarBlock(machine()));
    public static final RegistryObject<Block> ADVANCED_SEISMIC_RADAR = REGISTRY.register("advanced_seismic_radar",
            () -> new SeismicRadarBlock(machine(), true));
    public static final RegistryObject<Block> STATION = REGISTRY.register("station",
            () -> new StationBlock(machine()));

    /**
     * Unlike the broadcaster and radar pairs, both fault map variants pass the flag explicitly:
     * false for the plain one and true for the advanced one. The station viewers do the same.
     */
    public static final RegistryObject<Block> FAULT_MAP = REGISTRY.register("fault_map",
            () -> new FaultMapBlock(machine(), false));
    public static final RegistryObject<Block> ADVANCED_FAULT_MAP = REGISTRY.register("advanced_fault_map",
            () -> new FaultMapBlock(machine(), true));

    public static final RegistryObject<Block> STATION_VIEWER = REGISTRY.register("station_viewer",
            () -> new StationViewerBlock(machine(), false));
    public static final RegistryObject<Block> ADVANCED_STATION_VIEWER = REGISTRY.register("advanced_station_viewer",
            () -> new StationViewerBlock(machine(), true));

    /** Dampers in four tiers, each tougher than the last. */
    public static final RegistryObject<Block> SEISMIC_DAMPER_MK1 = REGISTRY.register("seismic_damper_mk1",
            () -> new SeismicDamperBlock(1, machine().m_60913_(4.0f, 12.0f)));
    /**
     * The int before the properties is the tier number, 1 to 4. The first m_60913_ value rises by
     * 0.5 per tier, from 4.0f to 5.5f. The second goes from 12 through 16 and 24 to 32. Each set
     * is chained onto its own fresh machine() result, so its 2.5f/8.0f start is never shared.
     */
    public static final RegistryObject<Block> SEISMIC_DAMPER_MK2 = REGISTRY.register("seismic_damper_mk2",
            () -> new SeismicDamperBlock(2, machine().m_60913_(4.5f, 16.0f)));
    public static final RegistryObject<Block> SEISMIC_DAMPER_MK3 = REGISTRY.register("seismic_damper_mk3",
            () -> new SeismicDamperBlock(3, machine().m_60913_(5.0f, 24.0f)));
    public static final RegistryObject<Block> SEISMIC_DAMPER_MK4 = REGISTRY.register("seismic_damper_mk4",
            () -> new SeismicDamperBlock(4, machine().m_60913_(5.5f, 32.0f)));

    public static final RegistryObject<Block> SEISMIC_ISOLATOR = REGISTRY.register("seismic_isolator",
            () -> new SeismicIsolatorBlock(machine()));

    /**
     * Builds its own properties rather than calling machine(), so it takes none of machine()'s
     * values. The lambda given to m_60953_ ignores its state argument s and returns 7 for every
     * state.
     */
    public static final RegistryObject<Block> SEISMIC_CHARGE = REGISTRY.register("seismic_charge",
            () -> new SeismicChargeBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283816_).m_60978_(0.5f).m_60953_(s -> 7)));

    /**
     * Same shape as the charge, with 1.5f instead of 0.5f and a constant 6 from the state lambda.
     */
    public static final RegistryObject<Block> SEISMIC_TV = REGISTRY.register("seismic_tv",
            () -> new SeismicTVBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283927_).m_60978_(1.5f).m_60953_(s -> 6)));

    public static final RegistryObject<Block> EARTHQUAKE_SIREN = REGISTRY.register("earthquake_siren",
            () -> new EarthquakeSirenBlock(machine()));

    /** A tough concrete block that needs the correct tool to drop. */
    public static final RegistryObject<Block> REINFORCED_CONCRETE = REGISTRY.register("reinforced_concrete",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283779_).m_60913_(6.0f, 18.0f).m_60918_(SoundType.f_56742_).m_60999_()));
}
