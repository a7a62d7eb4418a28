/*
 * Each tick, reads the felt amplitude at the player's position and game time, eases one field
 * toward a volume-scaled target and sets another from amplitude. It calls m_119609_ when the level
 * or player is missing, or after more than 60 consecutive quiet ticks.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/** Looping client rumble whose volume tracks the felt amplitude; stops when calm. */
public class QuakeRumbleSound extends AbstractTickableSoundInstance {

    private int quietTicks = 0;

    public QuakeRumbleSound() {
        super(ModSounds.QUAKE_RUMBLE.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119582_ = true;
        this.f_119575_ = 0;
        this.f_119576_ = 0;
        this.f_119577_ = 0;
        this.f_119573_ = 0.0F;
        this.f_119574_ = 0.9F;
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            this.m_119609_();
            return;
        }
        double amp = ClientQuakeState.currentAmplitude(mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_(), mc.f_91073_.m_46467_());
        // The square root lifts weak shaking: amp 0.25 gives 0.5 * 1.6 = 0.8 times the configured
        // rumble volume, clamped to 0..1.3. Negative amp counts as 0.
        float target = (float) Mth.m_14008_(Math.sqrt(Math.max(0, amp)) * 1.6
                * SeismicaConfig.CLIENT.rumbleVolume.get(), 0.0, 1.3);
        // Closes a quarter of the remaining gap per tick, so starting at 0 with target 0.8 it goes
        // 0.2, then 0.35.
        this.f_119573_ += (target - this.f_119573_) * 0.25F;
        // Runs from 0.85 at zero amplitude up to 1.2 once amp reaches 1.
        this.f_119574_ = 0.85F + 0.35F * (float) Math.min(1.0, amp);

        // Any tick above 0.006 resets the count, so only an unbroken calm run ends the sound.
        if (amp <= 0.006) {
            quietTicks++;
            if (quietTicks > 60) this.m_119609_();
        } else {
            quietTicks = 0;
        }
    }
}
