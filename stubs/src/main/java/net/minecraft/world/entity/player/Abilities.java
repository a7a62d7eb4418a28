// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Abilities, written for this project from the mod's calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** flying */
    public boolean f_35935_;
    /** instabuild (creative) */
    public boolean f_35937_;
}
