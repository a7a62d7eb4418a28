// Stand-in for Forge 47's net.minecraftforge.fml.config.ModConfig, written for this project from the mod's calls.
package net.minecraftforge.fml.config;

public class ModConfig {
    /** Which side a config belongs to. */
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
