// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.Attribute, written for this project from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String id;

    public Attribute(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
