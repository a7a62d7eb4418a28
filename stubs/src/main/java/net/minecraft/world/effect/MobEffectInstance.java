// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffectInstance, written for this project from the mod's calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffect getEffect() { return effect; }

    /** Host: one tick passes; false once it has run out. */
    public boolean tickDown() { return --duration > 0; }
}
