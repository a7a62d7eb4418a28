// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player, written for this project from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Host: chat lines received, oldest first. */
    public final List<Component> chat = new ArrayList<>();
    /** Host: action-bar messages received, oldest first. */
    public final List<Component> actionBar = new ArrayList<>();
    /** Host: watching without taking part. */
    public boolean spectator;

    protected Player(Level level) { super(level); }

    public Abilities m_150110_() { return abilities; }

    public Inventory m_150109_() { return inventory; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    public boolean m_7500_() { return abilities.f_35937_; }

    @Override public boolean m_5833_() { return spectator; }

    public void m_5661_(Component message, boolean actionBarMessage) {
        (actionBarMessage ? actionBar : chat).add(message);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_8020_(inventory.selected);
            case OFFHAND -> inventory.m_8020_(Inventory.OFFHAND);
            case HEAD -> inventory.m_8020_(Inventory.HEAD);
            // FEET, LEGS and CHEST fall to LivingEntity's map rather than Inventory slots 36 to
            // 38, where Minecraft keeps every armour slot in the inventory.
            default -> super.m_6844_(slot);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.setItem(Inventory.OFFHAND, stack);
            case HEAD -> inventory.setItem(Inventory.HEAD, stack);
            default -> super.setItemSlot(slot, stack);
        }
    }

    @Override
    public void tick() {
        noGravity = abilities.f_35935_;
        cooldowns.tick();
        super.tick();
    }
}
