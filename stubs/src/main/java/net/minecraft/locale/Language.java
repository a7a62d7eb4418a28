// Stand-in for Minecraft 1.20.1's net.minecraft.locale.Language, written for this project from the mod's calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.DataResources;

/**
 * Host: English translations from every assets/&lt;namespace&gt;/lang/en_us.json on the class path.
 * Loaded on first use; the first file on the class path wins for a key.
 */
public final class Language {
    private static Map<String, String> table;

    private Language() {}

    /** Host: the English text for a key, or null when no file has it. */
    public static synchronized String translate(String key) {
        if (table == null) table = load();
        return table.get(key);
    }

    /** Host: forget loaded files; the next lookup scans the class path again. */
    public static synchronized void reload() { table = null; }

    private static Map<String, String> load() {
        Map<String, String> result = new HashMap<>();
        for (Path root : DataResources.roots()) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : namespaces.sorted().toList()) {
                    Path file = ns.resolve("lang/en_us.json");
                    if (!Files.isRegularFile(file)) continue;
                    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                            if (e.getValue().isJsonPrimitive()) result.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read language files from " + root, e);
            }
        }
        return result;
    }
}
