// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffect, written for this project from the mod's calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), amount, op));
        return this;
    }

    // ---- host ----
    public MobEffectCategory getCategory() { return category; }

    public int getColor() { return color; }

    public Map<Attribute, AttributeModifier> getModifiers() { return modifiers; }
}
