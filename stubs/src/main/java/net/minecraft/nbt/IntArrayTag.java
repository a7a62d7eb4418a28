// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.IntArrayTag, written for this project from the mod's calls.
package net.minecraft.nbt;

import java.util.Arrays;

/** Host: an int array value. */
public final class IntArrayTag implements Tag {
    private final int[] value;

    public IntArrayTag(int[] value) {
        this.value = value;
    }

    public int[] value() {
        return value;
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
