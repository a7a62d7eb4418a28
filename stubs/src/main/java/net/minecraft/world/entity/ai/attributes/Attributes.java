// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.Attributes, written for this project from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    public static final Attribute f_22279_ = new Attribute("generic.movement_speed");
}
