// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.AdvancementProgress, written for this project from the mod's calls.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    public boolean m_8193_() { return done.containsAll(advancement.criteria()); }

    public Iterable<String> m_8219_() {
        List<String> left = new ArrayList<>();
        for (String c : advancement.criteria()) if (!done.contains(c)) left.add(c);
        return left;
    }

    /** Host: mark a criterion done; false if it was already or is unknown. */
    public boolean grant(String criterion) { return advancement.criteria().contains(criterion) && done.add(criterion); }
}
