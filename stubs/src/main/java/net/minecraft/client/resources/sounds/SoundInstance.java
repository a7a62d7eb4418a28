// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.SoundInstance, written for this project from the mod's calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** createUnseededRandom. */
    static RandomSource m_235150_() {
        return RandomSource.m_216327_();
    }

    /** Host: id of the sound event. */
    ResourceLocation getLocation();

    /** Host. */
    float getVolume();

    /** Host. */
    float getPitch();
}
