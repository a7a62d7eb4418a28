/*
 * Keeps client-side copies of active quakes and the latest early-warning alert in static state;
 * the two network handlers fill it, and the overlay and the queries read it. tickClient runs each
 * tick and drops quakes that SeismicMath.isFinished reports as done. It also clears the alert 60
 * ticks after its estimated shaking would end. Finally it starts a new QuakeRumbleSound when the
 * strongest amplitude at the f_91074_ position exceeds 0.008. Quakes and alert are wiped whenever
 * f_91073_ or f_91074_ is null.
 */
package com.syrerex.seismica.client;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.network.S2CEEWAlert;
import com.syrerex.seismica.network.S2CQuakeStatus;
import com.syrerex.seismica.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Receives quake replication, schedules the rumble, keeps the EEW alert. */
public final class ClientQuakeState {

    public record CQuake(int id, double x, double z, float depth, float mag, long start, boolean aftershock) {}

    public record Alert(int quakeId, float estMag, float estDepth, double x, double z, long start) {}

    /**
     * Keyed by quake id, so an add message for an id already present replaces that entry instead
     * of adding a duplicate.
     */
    private static final Map<Integer, CQuake> QUAKES = new HashMap<>();
    private static Alert alert;
    private static QuakeRumbleSound rumble;

    private ClientQuakeState() {}

    // ---- network handlers ----

    public static void onStatus(S2CQuakeStatus msg) {
        // msg.add chooses between insert and removal; removing an id that is not present changes
        // nothing.
        if (msg.add) {
            QUAKES.put(msg.id, new CQuake(msg.id, msg.x, msg.z, msg.depth, msg.mag, msg.start, msg.aftershock));
        } else {
            QUAKES.remove(msg.id);
        }
    }

    public static void onAlert(S2CEEWAlert msg) {
        // Only a change of quake id counts as new, so repeated alerts for one quake just update
        // the estimates. Example: alerts for ids 5, 5, 7 play the sound twice.
        boolean isNew = alert == null || alert.quakeId() != msg.quakeId;
        alert = new Alert(msg.quakeId, msg.estMag, msg.estDepth, msg.x, msg.z, msg.start);
        if (isNew) {
            float vol = SeismicaConfig.CLIENT.alertVolume.get().floatValue();
            // Volumes at or below 0.01 skip playing the sound altogether.
            if (vol > 0.01F) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(ModSounds.EEW_ALERT.get(), 1.0F, vol));
            }
        }
    }

    public static Alert getAlert() {
        return alert;
    }

    // ---- queries ----

    /** Strongest felt amplitude at the given position. */
    public static double currentAmplitude(double px, double pz, double now) {
        double a = 0.0;
        for (CQuake q : QUAKES.values()) {
            // Takes the maximum over all quakes, not a sum; with no quakes the result stays 0.0.
            a = Math.max(a, SeismicMath.sampleAt(q.x(), q.z(), q.depth(), q.mag(), q.start(), now, px, pz).amplitude());
        }
        return a;
    }

    public static boolean hasActiveQuake() {
        return !QUAKES.isEmpty();
    }

    /** Worst local MMI. */
    public static double currentMMI(double px, double pz) {
        double best = 0.0;
        for (CQuake q : QUAKES.values()) {
            double dx = px - q.x();
            double dz = pz - q.z();
            // Epicentral distance is horizontal; hypocentral distance adds depth as the vertical
            // leg, e.g. 30 blocks away at depth 40 gives 50.
            double epi = Math.sqrt(dx * dx + dz * dz);
            double hypo = Math.sqrt(epi * epi + q.depth() * q.depth());
            best = Math.max(best, SeismicMath.mmi(q.mag(), hypo));
        }
        return best;
    }

    // ---- per-tick client maintenance ----

    public static void tickClient(Minecraft mc) {
        // Clearing here stops old quakes and alerts from lingering while f_91073_ or f_91074_ is
        // null; rumble is left untouched.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            QUAKES.clear();
            alert = null;
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // Removal goes through the iterator because removing from the map inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<CQuake> it = QUAKES.values().iterator();
        while (it.hasNext()) {
            CQuake q = it.next();
            if (SeismicMath.isFinished(q.mag(), q.start(), now)) {
                it.remove();
            }
        }
        if (alert != null) {
            double dist = Math.hypot(mc.f_91074_.m_20185_() - alert.x(), mc.f_91074_.m_20189_() - alert.z());
            double hypoA = Math.sqrt(dist * dist + alert.estDepth() * alert.estDepth());
            // Estimated S-wave arrival tick: start, plus hypocentral distance over SeismicMath.VS,
            // plus 1.6 per unit of estimated depth. EEWOverlay computes the same value.
            double sArrival = alert.start() + hypoA / SeismicMath.VS + alert.estDepth() * 1.6;
            if (now > sArrival + SeismicMath.durationTicks(alert.estMag()) + 60) {
                alert = null;
            }
        }
        // start the rumble loop when shaking is felt strongly enough
        double amp = currentAmplitude(mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_(), now);
        // A new rumble is made only when none exists or rumble.m_7801_() returns true, so a
        // running one is not recreated every tick.
        if (amp > 0.008 && (rumble == null || rumble.m_7801_())) {
            rumble = new QuakeRumbleSound();
            mc.m_91106_().m_120367_(rumble);
        }
    }
}
