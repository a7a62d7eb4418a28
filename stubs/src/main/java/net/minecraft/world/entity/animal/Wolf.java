// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.Wolf, written for this project from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Wolf extends Mob {
    public Wolf(Level level) { super(level); }
}
