// Host part of the stand-in for Minecraft 1.20.1's data-pack loading, written for this project: reads
// data/<namespace>/<folder>/**.json from every classpath root.
package net.minecraft.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

public final class DataResources {
    private DataResources() {}

    /** Calls back with (namespace:path-without-.json, parsed object) for data/<ns>/<folder>/**.json, sorted by id. */
    public static void forEach(String folder, BiConsumer<ResourceLocation, JsonObject> action) {
        // The game's resource manager gives one file per id, the top pack's, where this keeps
        // every copy found and forEach hands over each one in root order.
        Map<ResourceLocation, List<JsonObject>> found = collect(folder);
        found.forEach((id, list) -> list.forEach(j -> action.accept(id, j)));
    }

    /** Every file of data/<ns>/<folder>/**.json, grouped by id (a tag may be spread over several roots). */
    public static Map<ResourceLocation, List<JsonObject>> collect(String folder) {
        Map<ResourceLocation, List<JsonObject>> out = new TreeMap<>();
        for (Path root : roots()) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(folder);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                            String rel = dir.relativize(f).toString().replace('\\', '/');
                            ResourceLocation id = new ResourceLocation(ns.getFileName().toString().replace("/", ""),
                                    rel.substring(0, rel.length() - 5));
                            try (InputStream in = Files.newInputStream(f)) {
                                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                                out.computeIfAbsent(id, k -> new ArrayList<>()).add(json);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private static List<Path> roots;

    /** Every classpath root holding a data/ or assets/ folder, as a directory path (jars opened as file systems). */
    public static synchronized List<Path> roots() {
        if (roots != null) return roots;
        List<Path> list = new ArrayList<>();
        try {
            for (String name : new String[] {"data", "assets"}) {
                for (URL url : Collections.list(DataResources.class.getClassLoader().getResources(name))) {
                    Path p;
                    if ("jar".equals(url.getProtocol())) {
                        URI uri = URI.create(url.toString().substring(0, url.toString().indexOf("!/") + 2));
                        FileSystem fs;
                        try {
                            fs = FileSystems.newFileSystem(uri, Map.of());
                        } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                            fs = FileSystems.getFileSystem(uri);
                        }
                        p = fs.getPath("/");
                    } else {
                        p = Path.of(url.toURI()).getParent();
                    }
                    if (!list.contains(p)) list.add(p);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list classpath resources", e);
        }
        roots = list;
        return list;
    }
}
