// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.navigation.PathNavigation, written for this project:
// walks its mob straight towards the target.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private double tx, tz, speed;
    private boolean moving;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.tx = x;
        this.tz = z;
        this.speed = speed;
        this.moving = true;
        return true;
    }

    public void tick() {
        if (!moving) return;
        double dx = tx - mob.m_20185_(), dz = tz - mob.m_20189_(), d = Math.hypot(dx, dz);
        if (d < 0.5) { moving = false; return; }
        // Moves up to 0.2 × speed a tick straight through any blocks; no path is found.
        double step = Math.min(d, 0.2 * speed);
        mob.setPos(mob.m_20185_() + dx / d * step, mob.m_20186_(), mob.m_20189_() + dz / d * step);
    }
}
