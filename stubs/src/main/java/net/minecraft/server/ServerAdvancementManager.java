// Stand-in for Minecraft 1.20.1's net.minecraft.server.ServerAdvancementManager, written for this project from the mod's calls.
package net.minecraft.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.DataResources;
import net.minecraft.resources.ResourceLocation;

/** Every advancement found in data/<ns>/advancements on the classpath. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> byId = new HashMap<>();

    public ServerAdvancementManager() {
        DataResources.forEach("advancements", (id, json) -> {
            JsonObject criteria = json.getAsJsonObject("criteria");
            ResourceLocation parent = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
            byId.put(id, new Advancement(id, parent, new ArrayList<>(criteria.keySet())));
        });
    }

    public Advancement m_136041_(ResourceLocation id) { return byId.get(id); }
}
