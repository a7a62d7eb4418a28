// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag, written for this project from the mod's calls.
package net.minecraft.nbt;

public interface Tag {
    /** Host: type id (1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array). */
    byte getId();
}
