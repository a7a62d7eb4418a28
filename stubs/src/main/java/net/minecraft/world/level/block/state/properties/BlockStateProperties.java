// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.BlockStateProperties, written for this project from the mod's calls.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    private BlockStateProperties() {}

    /** Redstone power 0-15. */
    public static final IntegerProperty f_61426_ = IntegerProperty.create("power", 0, 15);
}
