// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemCooldowns, written for this project from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> left = new HashMap<>();

    public void m_41524_(Item item, int ticks) { left.put(item, ticks); }

    /** Host: is the item still cooling down? */
    public boolean isOnCooldown(Item item) { return left.getOrDefault(item, 0) > 0; }

    public void tick() { left.replaceAll((k, v) -> v - 1); left.values().removeIf(v -> v <= 0); }
}
