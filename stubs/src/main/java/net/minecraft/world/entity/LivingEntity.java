// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity, written for this project from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    protected float health = 20f;
    /** Host: slots whose item broke, in order. */
    public final List<EquipmentSlot> brokenItems = new ArrayList<>();

    protected LivingEntity(Level level) { super(level); }

    public boolean m_6469_(DamageSource source, float amount) {
        if (level.f_46443_ || !isAlive() || health <= 0) return false;
        // Only LivingHurtEvent is posted and its amount is taken whole: no LivingAttackEvent,
        // armour or invulnerability ticks as in Minecraft, so two hits in one tick both count.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        health = Math.max(0, health - event.getAmount());
        return true;
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    /** Host: put an item in a slot. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public void m_21166_(EquipmentSlot slot) { brokenItems.add(slot); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any running instance of the same effect, where Minecraft merges them.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    // ---- host ----
    public float getHealth() { return health; }

    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    @Override
    public void tick() {
        super.tick();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext();) {
            if (!it.next().tickDown()) it.remove();
        }
    }
}
