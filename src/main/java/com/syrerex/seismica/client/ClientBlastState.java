package com.syrerex.seismica.client;

import com.syrerex.seismica.network.S2CBlast;
import com.syrerex.seismica.registry.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side handler for {@link S2CBlast}: schedules sounds and echoes by
 * distance (near blast = loud + immediate, far blast = quieter + delayed)
 * and tracks a short-lived shake strength based on distance from the
 * player. Shake decays over 30 ticks.
 */
public final class ClientBlastState {
    private ClientBlastState() {}

    /**
     * Only one shake slot exists. A stronger blast replaces it, and a weaker one is ignored.
     */
    private static double shakeStrength = 0.0;
    private static long    shakeStart = 0;

    private static final class PendingSound {
        final double x, y, z;
        final long playAt;
        final float volume, pitch;
        final int echoes;
        final SoundEvent sound;
        PendingSound(double x, double y, double z, long playAt, float volume, float pitch, int echoes, SoundEvent sound) {
            this.x = x; this.y = y; this.z = z; this.playAt = playAt; this.volume = volume; this.pitch = pitch; this.echoes = echoes; this.sound = sound;
        }
    }

    private static final List<PendingSound> pending = new ArrayList<>();

    public static void onBlast(S2CBlast p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        Vec3 me = mc.f_91074_.m_20182_();
        double d = Math.sqrt(sqr(me.f_82479_ - p.x) + sqr(me.f_82480_ - p.y) + sqr(me.f_82481_ - p.z));
        long now = mc.f_91073_.m_46467_();

        // Shake: up to full within 20 blocks, fading to 0 at 160.
        double shake = 1.0 - (d - 20.0) / 140.0;
        // Blasts farther than about 157 blocks give no shake at all.
        if (shake > 0.02) {
            shake = Math.min(1.0, shake);
            if (shake > currentShake(now)) { // against what is left of an earlier blast
                shakeStrength = shake;
                shakeStart = now;
            }
        }

        // Three bands: < 40 => immediate and loud, no echo; 40-120 => delayed
        // 20 ticks with one echo; > 120 => delayed 60 ticks, quieter, three echoes.
        long delay;
        float volume, pitch;
        int echoes;
        SoundEvent sound;
        if (d < 40) {
            delay = 0; volume = 8.0f; pitch = 1.0f; echoes = 0;
            sound = ModSounds.BLAST_NEAR.get();
        } else if (d < 120) {
            delay = 20; volume = 6.0f; pitch = 1.0f; echoes = 1;
            sound = ModSounds.BLAST_MID.get();
        } else {
            delay = 60; volume = 4.0f; pitch = 1.0f; echoes = 3;
            sound = ModSounds.BLAST_FAR.get();
        }
        // The sound plays at the blast position, not at the player.
        pending.add(new PendingSound(p.x, p.y, p.z, now + delay, volume, pitch, echoes, sound));
    }

    public static void tickClient(Minecraft mc) {
        if (mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();
        Iterator<PendingSound> it = pending.iterator();
        while (it.hasNext()) {
            PendingSound ps = it.next();
            // The list is unsorted, so every entry is checked on every tick.
            if (now < ps.playAt) continue;
            mc.f_91073_.m_7785_(ps.x, ps.y, ps.z, ps.sound,
                    SoundSource.BLOCKS,
                    ps.volume, ps.pitch, false);
            // Play echoes with decreasing volume and small pitch drift.
            for (int e = 1; e <= ps.echoes; e++) {
                // Echoes drop to 1/2, 1/4 and 1/6 of the volume and rise 5% in pitch each. All of
                // them play on the same tick as the main sound.
                float ev = ps.volume * (0.5f / e);
                mc.f_91073_.m_7785_(ps.x, ps.y, ps.z, ps.sound,
                        SoundSource.BLOCKS,
                        ev, ps.pitch * (1.0f + 0.05f * e), false);
            }
            it.remove();
        }
    }

    /** Shake offset for {@link CameraShakeHandler}. */
    public static double currentShake(double now) {
        if (shakeStrength <= 0) return 0;
        double age = now - shakeStart;
        double life = 30; // ~1.5s
        // Zeroing the strength lets later calls return at once, until the next blast arrives.
        if (age >= life) { shakeStrength = 0; return 0; }
        // Linear fade: at age 15 half the strength remains.
        return shakeStrength * (1.0 - age / life);
    }

    private static double sqr(double v) { return v * v; }
}
