// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options, written for this project from the mod's calls.
package net.minecraft.client;

public class Options {
    /** hideGui: the F1 "hide HUD" flag. */
    public boolean f_92062_;
}
