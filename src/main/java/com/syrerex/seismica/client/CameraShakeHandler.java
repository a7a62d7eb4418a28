package com.syrerex.seismica.client;

import com.syrerex.seismica.SeismicaConfig;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies a camera offset whose intensity is the combined amplitude of the
 * active earthquakes at the camera plus any recent nearby blast, scaled by
 * the client shake-intensity setting. Also plays occasional rattle sounds
 * while the shaking is strong.
 */
@Mod.EventBusSubscriber(modid = "seismica", value = Dist.CLIENT)
public final class CameraShakeHandler {
    private CameraShakeHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase, so the quake and blast state advance once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientQuakeState.tickClient(mc);
        ClientBlastState.tickClient(mc);
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // No shake while the game is paused.
        if (mc.m_91104_()) return;

        // The partial tick keeps the offset smooth between ticks.
        double now = mc.f_91073_.m_46467_() + event.getPartialTick();
        Vec3 cam = event.getCamera().m_90583_();
        double quakeAmp = ClientQuakeState.currentAmplitude(cam.f_82479_, cam.f_82481_, now);
        // A nearby blast shakes the ground hard; fold its decaying intensity in.
        double blastAmp = ClientBlastState.currentShake(now) * 3.0;
        // A shake-intensity setting of 0 turns the shake off entirely.
        double amp = (quakeAmp + blastAmp) * SeismicaConfig.CLIENT.shakeIntensity.get();
        // Below this the shake is imperceptible.
        if (amp <= 0.0004) return;

        // Offsets driven by world time, with different frequencies per axis
        // so they don't look synchronized. Bigger quake = bigger offsets.
        double a = amp * 2.6;
        // The sine weights add up to 1, so the pitch offset never exceeds a. Example: amp 0.1
        // gives a = 0.26.
        float pitch = (float) (a * (Math.sin(now * 1.9) * 0.6 + Math.sin(now * 4.7 + 1.3) * 0.4));
        float yaw   = (float) (a * (Math.sin(now * 2.3 + 2.1) * 0.5 + Math.sin(now * 5.9 + 0.7) * 0.5));
        float roll  = (float) (a * 0.7 * Math.sin(now * 3.1 + 4.2));

        event.setPitch(event.getPitch() + pitch);
        event.setYaw(event.getYaw() + yaw);
        event.setRoll(event.getRoll() + roll);

        // --- Audio: rattle sounds at most every 8 ticks while shaking is strong ---
        long tick = mc.f_91073_.m_46467_();
        // Time running backwards, as in a newly joined world, would otherwise block rattles until
        // it passed the stored tick.
        if (amp > 0.02 && ((tick - lastRattle) >= 8 || tick < lastRattle)) { // a newer world may start earlier
            lastRattle = tick;
            // Low-pitched block sound at a random spot near the camera.
            Random rng = mc.f_91073_.f_46441_ instanceof Random r ? r : new Random();
            double ox = (rng.nextDouble() - 0.5) * 6;
            double oz = (rng.nextDouble() - 0.5) * 6;
            SoundEvent sound = (tick % 3 == 0) ? SoundEvents.f_12340_
                    : SoundEvents.f_12634_;
            // Volume reaches its 0.6 cap at amp 0.15.
            float vol = (float) Math.min(0.6, amp * 4.0);
            float pit = 0.6f + (float) (rng.nextDouble() * 0.4);
            mc.f_91073_.m_7785_(
                    cam.f_82479_ + ox, cam.f_82480_, cam.f_82481_ + oz,
                    sound, SoundSource.BLOCKS, vol, pit, false);
        }
    }

    /**
     * Static, so it carries over between worlds; the backwards-time check above relies on that.
     */
    private static long lastRattle = 0;
}
