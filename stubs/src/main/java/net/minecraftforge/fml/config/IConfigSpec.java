// Stand-in for Forge 47's net.minecraftforge.fml.config.IConfigSpec, written for this project from the mod's calls.
package net.minecraftforge.fml.config;

/** Marker for a config specification that can be registered. */
public interface IConfigSpec<T extends IConfigSpec<T>> {
}
