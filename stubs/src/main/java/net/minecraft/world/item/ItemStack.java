// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack, written for this project from the mod's calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.m_5456_();
        this.count = count;
    }

    public Item m_41720_() { return isEmpty() ? Items.AIR : item; }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public int m_41613_() { return isEmpty() ? 0 : count; }

    public void m_41774_(int n) { count -= n; }

    public boolean m_41782_() { return tag != null && !isEmpty(); }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** hurtAndBreak: wear the item; when it breaks it is used up and onBroken runs. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // Unbreaking, the Unbreakable tag and the client side are not checked here, so every call
        // adds the full amount; Minecraft skips wear on the client and lets Unbreaking cancel
        // some.
        if (item.getMaxDamage() <= 0 || (entity instanceof Player p && p.m_7500_())) return;
        damage += amount;
        if (damage >= item.getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            damage = 0;
        }
    }

    // ---- host ----
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }

    public int getDamageValue() { return damage; }

    /** The tooltip lines the item adds (appendHoverText). */
    public List<Component> getTooltipLines(Level level, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        item.m_7373_(this, level, lines, flag);
        return lines;
    }

    @Override public String toString() { return count + " " + item + (tag == null ? "" : " " + tag); }
}
