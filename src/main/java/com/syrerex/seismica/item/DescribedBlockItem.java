/*
 * Adds tooltip lines and a three-colour bar to a block item, based on the stack's Integrity and
 * MaxIntegrity tags. The integrity line comes first. The description notes appear only while
 * Screen.m_96638_ is true. The bar methods read the same two tags, so the bar matches the
 * integrity line.
 */
package com.syrerex.seismica.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Block item with a localized tooltip.
 *
 * <p>Keys are derived from the description id: {@code block.seismica.scs_80_40} → {@code tooltip.seismica.scs_80_40}.
 * If a {@code .cmp} (compatibility note) entry exists it's shown in aqua below the main note.
 *
 * <p>If the stack carries an {@code Integrity} tag, its value is shown in green.
 */
public class DescribedBlockItem extends BlockItem {

    public DescribedBlockItem(Block block, Item.Properties props) {
        super(block, props);
    }

    /**
     * Only a leading "block." is replaced; any id without that prefix is returned unchanged.
     */
    private String baseKey() {
        return this.m_5524_().replaceFirst("^block\\.", "tooltip.");
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip,
                                TooltipFlag flag) {
        super.m_7373_(stack, level, tip, flag);

        // Without MaxIntegrity the line shows the current value over itself, e.g. 30/30.
        if (stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_("Integrity")) {
            int cur = stack.m_41783_().m_128451_("Integrity");
            int max = stack.m_41783_().m_128441_("MaxIntegrity")
                    ? stack.m_41783_().m_128451_("MaxIntegrity") : cur;
            tip.add(Component.m_237110_("tooltip.seismica.damper_health", cur, max)
                    .m_130940_(ChatFormatting.GREEN));
        }

        String key = baseKey();
        // When this is false, only the hold_shift hint is added and both notes stay hidden.
        if (Screen.m_96638_()) {
            tip.add(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
            String cmp = key + ".cmp";
            MutableComponent cmpText = Component.m_237115_(cmp);
            // A translatable component whose key has no entry renders as the key itself, so
            // equality means no .cmp note exists.
            if (!cmpText.getString().equals(cmp)) {
                tip.add(cmpText.m_130940_(ChatFormatting.AQUA));
            }
        } else {
            tip.add(Component.m_237115_("tooltip.seismica.hold_shift")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    // ---- durability bar for stacks holding an Integrity tag ----

    @Override
    public boolean m_142522_(ItemStack stack) {
        // Both tags are required and current must be strictly below max, so a full stack such as
        // 80/80 shows no bar.
        return stack.m_41782_() && stack.m_41783_() != null
                && stack.m_41783_().m_128441_("Integrity") && stack.m_41783_().m_128441_("MaxIntegrity")
                && stack.m_41783_().m_128451_("Integrity") < stack.m_41783_().m_128451_("MaxIntegrity");
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // With no tag the bar is drawn at its full 13 units.
        if (stack.m_41783_() == null) return 13;
        int cur = stack.m_41783_().m_128451_("Integrity");
        // Keeps the divisor at least 1; e.g. 30/80 gives round(4.875) = 5 of 13 units.
        int max = Math.max(1, stack.m_41783_().m_128451_("MaxIntegrity"));
        return Math.round(13.0F * cur / max);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        if (stack.m_41783_() == null) return 0x35C24A;
        int cur = stack.m_41783_().m_128451_("Integrity");
        int max = Math.max(1, stack.m_41783_().m_128451_("MaxIntegrity"));
        // Thresholds are strict: 30/80 = 0.375 is yellow, and exactly 0.5 is yellow too.
        float frac = (float) cur / max;
        if (frac > 0.5F) return 0x35C24A;   // green
        if (frac > 0.25F) return 0xD8C020;  // yellow
        return 0xD03020;                     // red
    }
}
