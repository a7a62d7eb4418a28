// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents, written for this project from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11671_ = of("block.anvil.use");
    public static final SoundEvent f_11677_ = of("item.armor.equip_iron");
    public static final SoundEvent f_11983_ = of("block.glass.break");
    public static final SoundEvent f_12025_ = of("block.metal.break");
    public static final SoundEvent f_12340_ = of("block.scaffolding.step");
    public static final SoundEvent f_12619_ = of("entity.wolf.growl");
    public static final SoundEvent f_12634_ = of("block.wood.hit");

    /**
     * Minecraft also registers each event in its sound registry; this stub only creates it.
     */
    private static SoundEvent of(String path) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", path)); }
}
