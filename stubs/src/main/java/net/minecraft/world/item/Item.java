// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item, written for this project from the mod's calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final int maxDamage;

    public Item(Properties props) {
        this.maxDamage = props.maxDamage;
    }

    @Override public Item m_5456_() { return this; }

    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    public boolean m_142522_(ItemStack stack) { return stack.getDamageValue() > 0; }

    public int m_142158_(ItemStack stack) {
        return maxDamage <= 0 ? 13 : Math.round(13.0f - stack.getDamageValue() * 13.0f / maxDamage);
    }

    /**
     * Always pure green here; Minecraft shifts the bar's hue from green to red as damage grows.
     */
    public int m_142159_(ItemStack stack) { return 0x00FF00; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    // ---- host ----
    public int getMaxDamage() { return maxDamage; }

    @Override public String toString() { return "Item{" + BuiltInRegistries.ITEM.m_7981_(this) + "}"; }

    public static class Properties {
        int maxDamage;

        /** stacksTo: the stand-in's inventory does not stack, so the size is not kept. */
        public Properties m_41487_(int size) { return this; }

        /** Host: the item wears out after this much damage. */
        public Properties durability(int d) { maxDamage = d; return this; }
    }
}
