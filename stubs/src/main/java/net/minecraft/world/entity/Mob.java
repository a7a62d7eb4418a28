// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Mob, written for this project from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    /** Host: the mob has no AI. */
    public boolean noAi;

    protected Mob(Level level) { super(level); }

    public boolean m_21525_() { return noAi; }

    public PathNavigation m_21573_() { return navigation; }

    @Override
    public void tick() {
        if (!noAi) navigation.tick();
        super.tick();
    }
}
