// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.IntTag, written for this project from the mod's calls.
package net.minecraft.nbt;

/** Host: an int value. */
public record IntTag(int value) implements Tag {
    @Override
    public byte getId() {
        return 3;
    }
}
