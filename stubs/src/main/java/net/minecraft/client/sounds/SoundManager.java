// Stand-in for Minecraft 1.20.1's net.minecraft.client.sounds.SoundManager, written for this project from the mod's calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Nothing is heard: played sounds are recorded, tickable ones are kept and ticked until they stop. */
public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public SoundManager() {
    }

    /** play. */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance t && !t.m_7801_()) {
            active.add(sound);
        }
    }

    /** Host: tick every active tickable sound, then drop the stopped ones. */
    public void tick() {
        for (SoundInstance s : new ArrayList<>(active)) {
            TickableSoundInstance t = (TickableSoundInstance) s;
            if (!t.m_7801_()) t.m_7788_();
        }
        active.removeIf(s -> ((TickableSoundInstance) s).m_7801_());
    }

    /** Host: every sound played, in order. */
    public List<SoundInstance> played() {
        return Collections.unmodifiableList(played);
    }

    /** Host: tickable sounds still playing. */
    public List<SoundInstance> active() {
        return Collections.unmodifiableList(active);
    }
}
