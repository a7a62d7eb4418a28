/*
 * Registers the sound events of the "seismica" namespace through one helper, reg. The helper uses
 * the same name both as the registry id and as the sound's resource location, so the two never
 * drift apart. Each field is a single reg call made during static initialisation. The SoundEvent
 * itself is created only when the registry fires.
 */
package com.syrerex.seismica.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Sound events.
 */
public final class ModSounds {

    /**
     * Has to be declared above the sound fields. reg reads it while those fields initialise, and a
     * lower position would leave it null at that moment.
     */
    public static final DeferredRegister<SoundEvent> REGISTRY =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "seismica");

    /**
     * Only static members; no instances.
     */
    private ModSounds() {}

    /**
     * The supplier captures name. For example, reg("eew_alert") gives the registry id
     * seismica:eew_alert and a SoundEvent built from the same seismica:eew_alert location.
     */
    private static RegistryObject<SoundEvent> reg(String name) {
        return REGISTRY.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation("seismica", name)));
    }

    public static final RegistryObject<SoundEvent> EEW_ALERT = reg("eew_alert");
    public static final RegistryObject<SoundEvent> ALARM_SIREN = reg("alarm_siren");
    public static final RegistryObject<SoundEvent> QUAKE_RUMBLE = reg("quake_rumble");
    public static final RegistryObject<SoundEvent> DEEP_BOOM = reg("deep_boom");
    public static final RegistryObject<SoundEvent> FAULT_RUPTURE = reg("fault_rupture");
    public static final RegistryObject<SoundEvent> MAJOR_QUAKE = reg("major_quake");
    public static final RegistryObject<SoundEvent> RADAR_ALERT = reg("radar_alert");
    public static final RegistryObject<SoundEvent> ESTIMATE_UPDATE = reg("estimate_update");
    public static final RegistryObject<SoundEvent> QUAKE_FOUND = reg("quake_found");
    /**
     * These three differ only in the name passed. The numbers are just part of the id strings, and
     * nothing in this class reads them.
     */
    public static final RegistryObject<SoundEvent> LEVEL_25 = reg("level_25");
    public static final RegistryObject<SoundEvent> LEVEL_40 = reg("level_40");
    public static final RegistryObject<SoundEvent> LEVEL_55 = reg("level_55");
    public static final RegistryObject<SoundEvent> SOLITARY_MAJOR = reg("solitary_major");
    public static final RegistryObject<SoundEvent> BUILDING_COLLAPSE = reg("building_collapse");
    public static final RegistryObject<SoundEvent> DEBRIS_DIRT = reg("debris_dirt");
    public static final RegistryObject<SoundEvent> DEBRIS_WOOD = reg("debris_wood");
    public static final RegistryObject<SoundEvent> DEBRIS_STONE = reg("debris_stone");
    public static final RegistryObject<SoundEvent> QUAKE_THUD = reg("quake_thud");
    public static final RegistryObject<SoundEvent> SENSOR_BEEP = reg("sensor_beep");
    public static final RegistryObject<SoundEvent> EARTHQUAKE_SIREN = reg("earthquake_siren");
    /**
     * Three separately registered variants. This class only registers them; choosing among them is
     * left to callers.
     */
    public static final RegistryObject<SoundEvent> BLAST_NEAR = reg("blast_near");
    public static final RegistryObject<SoundEvent> BLAST_MID = reg("blast_mid");
    public static final RegistryObject<SoundEvent> BLAST_FAR = reg("blast_far");
}
