/*
 * Registers an inventory item for each of the 20 blocks in ModBlocks under the same id, plus three
 * standalone items: the richter meter, fault scanner and hard hat. Each block item supplier calls
 * ModBlocks' get() only when the item registry fires, so it depends on the block registry having
 * already filled. Before that, get() has no block to hand back. Every block item is a
 * DescribedBlockItem with default properties, so any per-block behaviour lives in that class or in
 * the block itself.
 */
package com.syrerex.seismica.registry;

import com.syrerex.seismica.item.DescribedBlockItem;
import com.syrerex.seismica.item.FaultScannerItem;
import com.syrerex.seismica.item.HardHatItem;
import com.syrerex.seismica.item.RichterMeterItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    /**
     * Declared before the item fields so it is already set when their static initialisers call
     * register.
     */
    public static final DeferredRegister<Item> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ITEMS, "seismica");

    /**
     * Only static members; no instances.
     */
    private ModItems() {}

    /**
     * The id string must match the block's id in ModBlocks. Pairing "seismograph" here with
     * ModBlocks.SEISMOGRAPH keeps the item and the block under one name.
     */
    public static final RegistryObject<Item> SEISMOGRAPH = REGISTRY.register("seismograph",
            () -> new DescribedBlockItem(ModBlocks.SEISMOGRAPH.get(), new Item.Properties()));
    public static final RegistryObject<Item> SEISMIC_SENSOR = REGISTRY.register("seismic_sensor",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_SENSOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> EEW_BROADCASTER = REGISTRY.register("eew_broadcaster",
            () -> new DescribedBlockItem(ModBlocks.EEW_BROADCASTER.get(), new Item.Properties()));
    /**
     * Advanced variants are separate blocks, so each gets its own item. Nothing here ties
     * ADVANCED_EEW_BROADCASTER's item to the plain one.
     */
    public static final RegistryObject<Item> ADVANCED_EEW_BROADCASTER = REGISTRY.register("advanced_eew_broadcaster",
            () -> new DescribedBlockItem(ModBlocks.ADVANCED_EEW_BROADCASTER.get(), new Item.Properties()));
    public static final RegistryObject<Item> SEISMIC_RADAR = REGISTRY.register("seismic_radar",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_RADAR.get(), new Item.Properties()));
    public static final RegistryObject<Item> ADVANCED_SEISMIC_RADAR = REGISTRY.register("advanced_seismic_radar",
            () -> new DescribedBlockItem(ModBlocks.ADVANCED_SEISMIC_RADAR.get(), new Item.Properties()));
    public static final RegistryObject<Item> STATION = REGISTRY.register("station",
            () -> new DescribedBlockItem(ModBlocks.STATION.get(), new Item.Properties()));
    public static final RegistryObject<Item> FAULT_MAP = REGISTRY.register("fault_map",
            () -> new DescribedBlockItem(ModBlocks.FAULT_MAP.get(), new Item.Properties()));
    public static final RegistryObject<Item> ADVANCED_FAULT_MAP = REGISTRY.register("advanced_fault_map",
            () -> new DescribedBlockItem(ModBlocks.ADVANCED_FAULT_MAP.get(), new Item.Properties()));
    public static final RegistryObject<Item> STATION_VIEWER = REGISTRY.register("station_viewer",
            () -> new DescribedBlockItem(ModBlocks.STATION_VIEWER.get(), new Item.Properties()));
    public static final RegistryObject<Item> ADVANCED_STATION_VIEWER = REGISTRY.register("advanced_station_viewer",
            () -> new DescribedBlockItem(ModBlocks.ADVANCED_STATION_VIEWER.get(), new Item.Properties()));
    /**
     * The four damper tiers keep their differences in the block properties; their items are built
     * identically.
     */
    public static final RegistryObject<Item> SEISMIC_DAMPER_MK1 = REGISTRY.register("seismic_damper_mk1",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_DAMPER_MK1.get(), new Item.Properties()));
    public static final RegistryObject<Item> SEISMIC_DAMPER_MK2 = REGISTRY.register("seismic_damper_mk2",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_DAMPER_MK2.get(), new Item.Properties()));
    public static final RegistryObject<Item> SEISMIC_DAMPER_MK3 = REGISTRY.register("seismic_damper_mk3",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_DAMPER_MK3.get(), new Item.Properties()));
    public static final RegistryObject<Item> SEISMIC_DAMPER_MK4 = REGISTRY.register("seismic_damper_mk4",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_DAMPER_MK4.get(), new Item.Properties()));
    public static final RegistryObject<Item> SEISMIC_ISOLATOR = REGISTRY.register("seismic_isolator",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_ISOLATOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> SEISMIC_CHARGE = REGISTRY.register("seismic_charge",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_CHARGE.get(), new Item.Properties()));
    public static final RegistryObject<Item> SEISMIC_TV = REGISTRY.register("seismic_tv",
            () -> new DescribedBlockItem(ModBlocks.SEISMIC_TV.get(), new Item.Properties()));
    public static final RegistryObject<Item> EARTHQUAKE_SIREN = REGISTRY.register("earthquake_siren",
            () -> new DescribedBlockItem(ModBlocks.EARTHQUAKE_SIREN.get(), new Item.Properties()));
    /**
     * Even the plain Block registered as reinforced_concrete gets a DescribedBlockItem, the same
     * wrapper used for the machines.
     */
    public static final RegistryObject<Item> REINFORCED_CONCRETE = REGISTRY.register("reinforced_concrete",
            () -> new DescribedBlockItem(ModBlocks.REINFORCED_CONCRETE.get(), new Item.Properties()));

    /** Richter meter — a handheld instrument; stacks to one. */
    public static final RegistryObject<Item> RICHTER_METER = REGISTRY.register("richter_meter",
            () -> new RichterMeterItem(new Item.Properties().m_41487_(1)));

    /** Hand-held fault scanner; stacks to one. */
    public static final RegistryObject<Item> FAULT_SCANNER = REGISTRY.register("fault_scanner",
            () -> new FaultScannerItem(new Item.Properties().m_41487_(1)));

    /**
     * Unlike the two instruments above, no property calls are chained here. The hard hat keeps
     * whatever the default Item.Properties and HardHatItem give it.
     */
    public static final RegistryObject<Item> HARD_HAT = REGISTRY.register("hard_hat",
            () -> new HardHatItem(new Item.Properties()));
}
