// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.FloatTag, written for this project from the mod's calls.
package net.minecraft.nbt;

/** Host: a float value. */
public record FloatTag(float value) implements Tag {
    @Override
    public byte getId() {
        return 5;
    }
}
