// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongTag, written for this project from the mod's calls.
package net.minecraft.nbt;

/** Host: a long value. */
public record LongTag(long value) implements Tag {
    @Override
    public byte getId() {
        return 4;
    }
}
