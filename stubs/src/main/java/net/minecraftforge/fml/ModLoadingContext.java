// Stand-in for Forge 47's net.minecraftforge.fml.ModLoadingContext, written for this project from the mod's calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /** Host: the configs registered, with their kind. */
    public final List<Registered> configs = new ArrayList<>();

    public record Registered(ModConfig.Type type, IConfigSpec<?> spec) {}

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) { configs.add(new Registered(type, spec)); }
}
