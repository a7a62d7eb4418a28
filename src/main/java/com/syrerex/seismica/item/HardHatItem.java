/*
 * Declares a helmet-slot ArmorItem backed by a private ArmorMaterial whose getters return fixed
 * constants; the damage cut itself sits in CommonEvents.onLivingHurt, which checks the head item
 * for this class.
 */
package com.syrerex.seismica.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/** A simple head-slot piece. Damage-mitigation is handled in CommonEvents#onLivingHurt. */
public class HardHatItem extends ArmorItem {

    /**
     * A single shared material instance is passed to every HardHatItem constructor call.
     */
    public static final ArmorMaterial MATERIAL = new HardHatMaterial();

    public HardHatItem(Item.Properties props) {
        super(MATERIAL, ArmorItem.Type.HELMET, props);
    }

    /**
     * Every getter ignores its ArmorItem.Type argument, so the same constants apply to any type
     * asked for; the name string carries the seismica namespace.
     */
    private static class HardHatMaterial implements ArmorMaterial {
        @Override public int m_266425_(ArmorItem.Type type) { return 240; }
        @Override public int m_7366_(ArmorItem.Type type) { return 2; }
        @Override public int m_6646_() { return 12; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11677_; }
        @Override public Ingredient m_6230_() { return Ingredient.m_43929_(Items.f_42416_); }
        @Override public String m_6082_() { return "seismica:hard_hat"; }
        @Override public float m_6651_() { return 0.0F; }
        @Override public float m_6649_() { return 0.0F; }
    }
}
