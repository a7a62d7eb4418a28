// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffect, written for this project from the mod's calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** An effect kind; the stand-in keeps no attributes, so modifiers are accepted and not applied. */
public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {}

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) { return this; }
}
