// Host part of the stand-in for Forge 47's mod loading (FML), written for this project: finds the mods named in
// META-INF/mods.toml, constructs their @Mod classes, subscribes their @Mod.EventBusSubscriber classes, and fires
// registration, common setup and (on a client) the client registration events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {}

    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    /** The client registrations the mods made (filled when loading for a client). */
    public static final RegisterGuiOverlaysEvent OVERLAYS = new RegisterGuiOverlaysEvent();
    public static final EntityRenderersEvent.RegisterRenderers RENDERERS = new EntityRenderersEvent.RegisterRenderers();
    private static boolean loaded;

    /** Load every mod on the classpath once per run, for the given physical side. */
    public static synchronized void load(Dist dist) {
        if (loaded) {
            if (FMLEnvironment.dist != dist) throw new IllegalStateException("Mods were loaded for " + FMLEnvironment.dist);
            return;
        }
        loaded = true;
        FMLEnvironment.dist = dist;
        Map<String, IEventBus> buses = new LinkedHashMap<>();
        for (URL toml : resources("META-INF/mods.toml")) {
            Path root = rootOf(toml);
            List<String> ids = modIds(toml);
            List<Class<?>> classes = scan(root);
            for (String id : ids) {
                Class<?> modClass = classes.stream()
                        .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(id))
                        .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + id + "\") class"));
                IEventBus bus = IEventBus.create();
                buses.put(id, bus);
                ModList.get().add(id);
                FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(bus));
                try {
                    MODS.put(id, modClass.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct mod " + id, e.getCause() != null ? e.getCause() : e);
                } finally {
                    FMLJavaModLoadingContext.setCurrent(null);
                }
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub == null || !sub.modid().equals(id) || !Arrays.asList(sub.value()).contains(dist)) continue;
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(c);
                }
            }
        }
        for (ResourceKey<?> key : BuiltInRegistries.keys()) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            RegisterEvent e = new RegisterEvent((ResourceKey) key);
            buses.values().forEach(b -> b.post(e));
        }
        for (IEventBus b : buses.values()) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            b.post(setup);
            // Enqueued work runs here, right after this mod's bus has handled the setup event and
            // before the next mod gets it, whereas FML runs such work on the main thread only
            // after the event has reached every mod.
            setup.runWork();
        }
        if (dist == Dist.CLIENT) {
            buses.values().forEach(b -> b.post(OVERLAYS));
            buses.values().forEach(b -> b.post(RENDERERS));
        }
    }

    /** The constructed instance of a mod. */
    public static Object mod(String id) { return MODS.get(id); }

    private static List<URL> resources(String name) {
        try {
            return Collections.list(ModLoader.class.getClassLoader().getResources(name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path rootOf(URL toml) {
        try {
            // A mods.toml inside a jar has no file path, so only mods in a class directory load
            // here, while FML also loads mods from jars.
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (Exception e) {
            throw new IllegalStateException("Mods must be loaded from a class directory: " + toml, e);
        }
    }

    private static List<String> modIds(URL toml) {
        List<String> ids = new ArrayList<>();
        try (InputStream in = toml.openStream()) {
            // modId lines of the [[mods]] tables (not of [[dependencies.x]])
            for (String table : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("(?m)^(?=\\[\\[)")) {
                if (!table.startsWith("[[mods]]")) continue;
                Matcher m = MOD_ID.matcher(table);
                if (m.find()) ids.add(m.group(1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    /** Every class under the root, loaded without running its static initialiser. */
    private static List<Class<?>> scan(Path root) {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String rel = root.relativize(f).toString().replace('\\', '/');
                String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                if (name.contains("module-info") || name.contains("package-info")) continue;
                try {
                    out.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
                } catch (Throwable ignored) {
                    // not loadable here (e.g. a missing optional dependency): FML would skip it too
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
