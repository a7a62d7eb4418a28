/*
 * Declares the mod's block-entity types, each pairing a constructor with the block or blocks
 * allowed to hold it, and queues them all in one deferred registry under the seismica namespace.
 * Each supplier runs only when that registry is filled, so the ModBlocks entries it reads must
 * already be registered by then. Other code reaches a type through its RegistryObject, whose value
 * exists only after registration.
 */
package com.syrerex.seismica.registry;

import com.syrerex.seismica.block.AdvancedEEWBroadcasterBlockEntity;
import com.syrerex.seismica.block.AdvancedFaultMapBlockEntity;
import com.syrerex.seismica.block.AdvancedSeismicRadarBlockEntity;
import com.syrerex.seismica.block.AdvancedStationViewerBlockEntity;
import com.syrerex.seismica.block.EEWBroadcasterBlockEntity;
import com.syrerex.seismica.block.EarthquakeSirenBlockEntity;
import com.syrerex.seismica.block.FaultMapBlockEntity;
import com.syrerex.seismica.block.SeismicDamperBlockEntity;
import com.syrerex.seismica.block.SeismicIsolatorBlockEntity;
import com.syrerex.seismica.block.SeismicRadarBlockEntity;
import com.syrerex.seismica.block.SeismicSensorBlockEntity;
import com.syrerex.seismica.block.SeismicTVBlockEntity;
import com.syrerex.seismica.block.SeismographBlockEntity;
import com.syrerex.seismica.block.StationBlockEntity;
import com.syrerex.seismica.block.StationViewerBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    /**
     * Holds the suppliers below until the registry fires; each registry name must be unique within
     * this namespace, or registration fails on the duplicate.
     */
    public static final DeferredRegister<BlockEntityType<?>> REGISTRY =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "seismica");

    /**
     * The registry name becomes part of the id saved with each block entity, so renaming it stops
     * existing saved block entities of this type from loading as it.
     */
    public static final RegistryObject<BlockEntityType<SeismographBlockEntity>> SEISMOGRAPH =
            REGISTRY.register("seismograph", () -> BlockEntityType.Builder
                    .m_155273_(SeismographBlockEntity::new, ModBlocks.SEISMOGRAPH.get()).m_58966_(null));

    /**
     * As with every entry here, the factory is a constructor reference, so the block-entity class
     * needs a constructor that takes what the builder passes to it.
     */
    public static final RegistryObject<BlockEntityType<SeismicTVBlockEntity>> SEISMIC_TV =
            REGISTRY.register("seismic_tv", () -> BlockEntityType.Builder
                    .m_155273_(SeismicTVBlockEntity::new, ModBlocks.SEISMIC_TV.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SeismicSensorBlockEntity>> SEISMIC_SENSOR =
            REGISTRY.register("seismic_sensor", () -> BlockEntityType.Builder
                    .m_155273_(SeismicSensorBlockEntity::new, ModBlocks.SEISMIC_SENSOR.get()).m_58966_(null));

    /**
     * The basic and advanced broadcasters get separate types, and each is valid only on the block
     * passed to its builder.
     */
    public static final RegistryObject<BlockEntityType<EEWBroadcasterBlockEntity>> EEW_BROADCASTER =
            REGISTRY.register("eew_broadcaster", () -> BlockEntityType.Builder
                    .m_155273_(EEWBroadcasterBlockEntity::new, ModBlocks.EEW_BROADCASTER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<AdvancedEEWBroadcasterBlockEntity>> ADVANCED_EEW_BROADCASTER =
            REGISTRY.register("advanced_eew_broadcaster", () -> BlockEntityType.Builder
                    .m_155273_(AdvancedEEWBroadcasterBlockEntity::new, ModBlocks.ADVANCED_EEW_BROADCASTER.get()).m_58966_(null));

    /**
     * C2SSetRadarModel acts only on block entities that are SeismicRadarBlockEntity instances,
     * which this type's factory creates on the radar block.
     */
    public static final RegistryObject<BlockEntityType<SeismicRadarBlockEntity>> SEISMIC_RADAR =
            REGISTRY.register("seismic_radar", () -> BlockEntityType.Builder
                    .m_155273_(SeismicRadarBlockEntity::new, ModBlocks.SEISMIC_RADAR.get()).m_58966_(null));

    /**
     * The advanced radar has its own type, valid only on its own block; which message handlers
     * accept its block entity depends on its class, not on this registration.
     */
    public static final RegistryObject<BlockEntityType<AdvancedSeismicRadarBlockEntity>> ADVANCED_SEISMIC_RADAR =
            REGISTRY.register("advanced_seismic_radar", () -> BlockEntityType.Builder
                    .m_155273_(AdvancedSeismicRadarBlockEntity::new, ModBlocks.ADVANCED_SEISMIC_RADAR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<StationBlockEntity>> STATION =
            REGISTRY.register("station", () -> BlockEntityType.Builder
                    .m_155273_(StationBlockEntity::new, ModBlocks.STATION.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<FaultMapBlockEntity>> FAULT_MAP =
            REGISTRY.register("fault_map", () -> BlockEntityType.Builder
                    .m_155273_(FaultMapBlockEntity::new, ModBlocks.FAULT_MAP.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<AdvancedFaultMapBlockEntity>> ADVANCED_FAULT_MAP =
            REGISTRY.register("advanced_fault_map", () -> BlockEntityType.Builder
                    .m_155273_(AdvancedFaultMapBlockEntity::new, ModBlocks.ADVANCED_FAULT_MAP.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<StationViewerBlockEntity>> STATION_VIEWER =
            REGISTRY.register("station_viewer", () -> BlockEntityType.Builder
                    .m_155273_(StationViewerBlockEntity::new, ModBlocks.STATION_VIEWER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<AdvancedStationViewerBlockEntity>> ADVANCED_STATION_VIEWER =
            REGISTRY.register("advanced_station_viewer", () -> BlockEntityType.Builder
                    .m_155273_(AdvancedStationViewerBlockEntity::new, ModBlocks.ADVANCED_STATION_VIEWER.get()).m_58966_(null));

    /**
     * The isolator, siren and viewer types follow the same pattern with one block each, so a type
     * is valid only for the single block passed to its builder.
     */
    public static final RegistryObject<BlockEntityType<SeismicIsolatorBlockEntity>> SEISMIC_ISOLATOR =
            REGISTRY.register("seismic_isolator", () -> BlockEntityType.Builder
                    .m_155273_(SeismicIsolatorBlockEntity::new, ModBlocks.SEISMIC_ISOLATOR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<EarthquakeSirenBlockEntity>> EARTHQUAKE_SIREN =
            REGISTRY.register("earthquake_siren", () -> BlockEntityType.Builder
                    .m_155273_(EarthquakeSirenBlockEntity::new, ModBlocks.EARTHQUAKE_SIREN.get()).m_58966_(null));

    // All four damper tiers share the same block-entity type.
    public static final RegistryObject<BlockEntityType<SeismicDamperBlockEntity>> SEISMIC_DAMPER =
            REGISTRY.register("seismic_damper", () -> BlockEntityType.Builder
                    .m_155273_(SeismicDamperBlockEntity::new,
                            ModBlocks.SEISMIC_DAMPER_MK1.get(), ModBlocks.SEISMIC_DAMPER_MK2.get(),
                            ModBlocks.SEISMIC_DAMPER_MK3.get(), ModBlocks.SEISMIC_DAMPER_MK4.get())
                    .m_58966_(null));

    /**
     * Private so the holder is never instantiated; it is used only through its static fields.
     */
    private ModBlockEntities() {}
}
