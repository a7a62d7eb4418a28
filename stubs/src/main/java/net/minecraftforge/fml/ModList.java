// Stand-in for Forge 47's net.minecraftforge.fml.ModList, written for this project from the mod's calls.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Host: a mod joined the game. */
    public void add(String modId) { loaded.add(modId); }
}
