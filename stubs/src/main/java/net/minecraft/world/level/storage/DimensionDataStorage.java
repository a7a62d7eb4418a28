// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.DimensionDataStorage, written for this project from the mod's calls.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data of a level, kept in <world>/data/<name>.dat. */
public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            Path file = dir.resolve(name + ".dat");
            d = Files.exists(file) ? load.apply(NbtIo.read(file).getCompound("data")) : create.get();
            cache.put(name, d);
        }
        return (T) d;
    }

    /** Host: write every changed data to disk. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            // Unlike Minecraft, no DataVersion is stored beside "data", so the written file
            // records no game version.
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(dir);
            } catch (java.io.IOException ex) {
                // A failure to create the folder throws here, whereas Minecraft's saved data only
                // logs a write error and goes on.
                throw new java.io.UncheckedIOException(ex);
            }
            NbtIo.write(root, dir.resolve(e.getKey() + ".dat"));
            e.getValue().setDirty(false);
        }
    }
}
