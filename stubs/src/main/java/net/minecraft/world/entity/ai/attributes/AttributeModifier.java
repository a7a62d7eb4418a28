// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeModifier, written for this project from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

public final class AttributeModifier {
    private AttributeModifier() {}

    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
