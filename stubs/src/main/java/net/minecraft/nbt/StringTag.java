// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.StringTag, written for this project from the mod's calls.
package net.minecraft.nbt;

/** Host: a String value. */
public record StringTag(String value) implements Tag {
    @Override
    public byte getId() {
        return 8;
    }
}
