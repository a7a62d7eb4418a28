/*
 * Defines a harmful mob effect with the colour 0xE0A32E that attaches one multiplicative attribute
 * modifier in its constructor.
 */
package com.syrerex.seismica.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Staggered: reduced movement speed. */
public class StaggeredEffect extends MobEffect {
    public StaggeredEffect() {
        super(MobEffectCategory.HARMFUL, 0xE0A32E);
        // MULTIPLY_TOTAL with -0.30 scales the attribute's final value by 1 - 0.30, so a value of
        // 0.10 becomes 0.07; the fixed UUID string identifies the modifier.
        m_19472_(Attributes.f_22279_, "7f10dd8c-6b5d-4c1f-9f4a-2d9a6a3e5b01",
                -0.30, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }
}
