// Stand-in for Minecraft 1.20.1's net.minecraft.server.PlayerAdvancements, written for this project from the mod's calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

/** One player's progress on each advancement. */
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    public AdvancementProgress m_135996_(Advancement adv) { return progress.computeIfAbsent(adv, AdvancementProgress::new); }

    public boolean m_135988_(Advancement adv, String criterion) { return m_135996_(adv).grant(criterion); }

    /** Host: has the player completed the advancement with this id? */
    public boolean isDone(ResourceLocation id) {
        for (Map.Entry<Advancement, AdvancementProgress> e : progress.entrySet())
            if (e.getKey().id().equals(id)) return e.getValue().m_8193_();
        return false;
    }
}
