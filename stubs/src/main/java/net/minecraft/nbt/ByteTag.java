// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ByteTag, written for this project from the mod's calls.
package net.minecraft.nbt;

/** Host: a byte value. */
public record ByteTag(byte value) implements Tag {
    @Override
    public byte getId() {
        return 1;
    }
}
