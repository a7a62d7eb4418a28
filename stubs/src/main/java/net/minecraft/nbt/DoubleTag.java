// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.DoubleTag, written for this project from the mod's calls.
package net.minecraft.nbt;

/** Host: a double value. */
public record DoubleTag(double value) implements Tag {
    @Override
    public byte getId() {
        return 6;
    }
}
