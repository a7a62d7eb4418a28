// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.SoundType, written for this project from the mod's calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");
    // Host: the stand-in's other block sounds.
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType GRAVEL = new SoundType("gravel");

    public final String name;

    public SoundType(String name) { this.name = name; }
}
